/*
 * Relays ad source events to the developer's listener and silently drops them while no listener is
 * set. The loader calls onPrepareAdapterLoad after onAdSourceAttempt and just before the adapter's
 * load, which is the last point where an override can still configure the adapter.
 */
package com.anythink.core.common.c;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdSourceStatusListener;
import com.anythink.core.api.ATBaseAdAdapter;
import com.anythink.core.api.AdError;

/**
 * Made per load: hears each ad source's progress and forwards it to the developer's listener.
 */
public class c implements ATAdSourceStatusListener {
    /**
     * May be null. Each relay checks it, so events that arrive before setAdSourceStatusListener
     * are lost, not queued.
     */
    private ATAdSourceStatusListener mListener;

    public void setAdSourceStatusListener(ATAdSourceStatusListener listener) {
        mListener = listener;
    }

    /**
     * Called before each adapter loads. Does nothing unless overridden.
     */
    public void onPrepareAdapterLoad(ATBaseAdAdapter adapter) {
    }

    @Override
    public void onAdSourceAttempt(ATAdInfo adInfo) {
        if (mListener != null) {
            mListener.onAdSourceAttempt(adInfo);
        }
    }

    @Override
    public void onAdSourceLoadFilled(ATAdInfo adInfo) {
        if (mListener != null) {
            mListener.onAdSourceLoadFilled(adInfo);
        }
    }

    @Override
    public void onAdSourceLoadFail(ATAdInfo adInfo, AdError adError) {
        if (mListener != null) {
            mListener.onAdSourceLoadFail(adInfo, adError);
        }
    }
}
