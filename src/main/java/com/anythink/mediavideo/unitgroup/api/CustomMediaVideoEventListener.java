/*
 * Declares the callbacks that a network's media video ad raises during playback: start, pause,
 * resume, progress as a percentage and a time, end, skip, tap, click and play errors.
 */
package com.anythink.mediavideo.unitgroup.api;

/**
 * Playback events of a network's media video ad.
 */
public interface CustomMediaVideoEventListener {
    void onMediaVideoAdClick();

    void onMediaVideoAdResume();

    void onMediaVideoAdPause();

    void onMediaVideoAdStart();

    void onMediaVideoAdEnd();

    void onMediaVideoAdPlayError(String code, String message);

    void onMediaVideoAdSkiped();

    void onMediaVideoAdTapped();

    void onMediaVideoAdProgress(float percentage, double progressTime);
}
