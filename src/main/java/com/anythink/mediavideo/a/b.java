/*
 * Turns a network adapter's playback events into calls on the developer's listener. Each event
 * builds a fresh ATAdInfo from the adapter's current tracking info, so a show ID set before the
 * event appears in it. A play error's code and message become an AdError, and progress events pass
 * through without ad info.
 */
package com.anythink.mediavideo.a;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.mediavideo.api.ATMediaVideoEventListener;
import com.anythink.mediavideo.unitgroup.api.CustomMediaVideoAdapter;
import com.anythink.mediavideo.unitgroup.api.CustomMediaVideoEventListener;

/**
 * Turns the network's playback events into the developer's form, with the ad's ATAdInfo.
 */
public class b implements CustomMediaVideoEventListener {
    private final CustomMediaVideoAdapter mAdapter;
    private final ATMediaVideoEventListener mListener;

    public b(CustomMediaVideoAdapter adapter, ATMediaVideoEventListener listener) {
        mAdapter = adapter;
        mListener = listener;
    }

    private ATAdInfo adInfo() {
        // Built for each event instead of once, because ATAdInfo copies the IDs at construction.
        return new ATAdInfo(mAdapter.getTrackingInfo());
    }

    @Override
    public void onMediaVideoAdClick() {
        mListener.onMediaVideoAdClick(adInfo());
    }

    @Override
    public void onMediaVideoAdResume() {
        mListener.onMediaVideoAdResume(adInfo());
    }

    @Override
    public void onMediaVideoAdPause() {
        mListener.onMediaVideoAdPause(adInfo());
    }

    @Override
    public void onMediaVideoAdStart() {
        mListener.onMediaVideoAdStart(adInfo());
    }

    @Override
    public void onMediaVideoAdEnd() {
        mListener.onMediaVideoAdEnd(adInfo());
    }

    @Override
    public void onMediaVideoAdPlayError(String code, String message) {
        // The network's code becomes the AdError code exactly as given, separate from the loader's
        // own codes.
        mListener.onMediaVideoAdPlayError(new AdError(code, message), adInfo());
    }

    @Override
    public void onMediaVideoAdSkiped() {
        mListener.onMediaVideoAdSkiped(adInfo());
    }

    @Override
    public void onMediaVideoAdTapped() {
        mListener.onMediaVideoAdTapped(adInfo());
    }

    @Override
    public void onMediaVideoAdProgress(float percentage, double progressTime) {
        mListener.onMediaVideoAdProgress(percentage, progressTime);
    }
}
