/*
 * Base of media video adapters. prepareAdapterLoad stores the app's player, config and IMA
 * listener before a load, and setMediaVideoEventListener stores the listener for playback events.
 * internalDestory clears the first three but not the event listener, which clearImpressionListener
 * clears separately.
 */
package com.anythink.mediavideo.unitgroup.api;

import com.anythink.core.api.ATBaseAdAdapter;
import com.anythink.mediavideo.api.ATMediaVideoConfig;
import com.anythink.mediavideo.api.OnIMAEventListener;
import com.anythink.mediavideo.api.videoadplayer.ATVideoAdPlayer;

/**
 * Base of a network's media video adapter: holds what the app hands it and the event listener.
 */
public abstract class CustomMediaVideoAdapter extends ATBaseAdAdapter {
    protected ATVideoAdPlayer mVideoAdPlayer;
    protected ATMediaVideoConfig mMediaVideoConfig;
    protected OnIMAEventListener mIMAEventListener;
    /**
     * Holds the listener given to setMediaVideoEventListener, and is null after
     * clearImpressionListener.
     */
    protected CustomMediaVideoEventListener mImpressionListener;

    public void prepareAdapterLoad(ATVideoAdPlayer player, ATMediaVideoConfig config, OnIMAEventListener imaEventListener) {
        mVideoAdPlayer = player;
        mMediaVideoConfig = config;
        mIMAEventListener = imaEventListener;
    }

    public void setMediaVideoEventListener(CustomMediaVideoEventListener listener) {
        mImpressionListener = listener;
    }

    public void clearImpressionListener() {
        mImpressionListener = null;
    }

    public void internalDestory() {
        mVideoAdPlayer = null;
        mMediaVideoConfig = null;
        mIMAEventListener = null;
    }
}
