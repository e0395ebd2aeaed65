/*
 * Declares what a loaded network ad must support: starting playback into a container, pausing,
 * resuming, destroying, and exposing its network object and info map.
 */
package com.anythink.mediavideo.unitgroup;

import android.view.ViewGroup;

import java.util.Map;

/**
 * A network's loaded media video ad.
 */
public abstract class a_2 {
    public abstract void mediaVideoStart(ViewGroup container);

    public abstract void mediaVideoPause();

    public abstract void mediaVideoResume();

    public abstract Object getNetworkObj();

    public abstract void destroy();

    public abstract Map<String, Object> getNetworkInfoMap();
}
