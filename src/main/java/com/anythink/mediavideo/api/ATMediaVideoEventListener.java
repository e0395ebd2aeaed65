/*
 * Callback contract for a media-video ad: two load outcomes, then playback events that
 * ATMediaVideo relays from its inner listener, with progress given as a percentage and a time.
 */
package com.anythink.mediavideo.api;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

/**
 * Callback for ad loading and ad playing events
 */
public interface ATMediaVideoEventListener {
    void onMediaVideoAdLoaded();

    void onMediaVideoAdLoadFailed(AdError adError);

    void onMediaVideoAdClick(ATAdInfo atAdInfo);

    void onMediaVideoAdResume(ATAdInfo atAdInfo);

    void onMediaVideoAdPause(ATAdInfo atAdInfo);

    void onMediaVideoAdStart(ATAdInfo atAdInfo);

    void onMediaVideoAdEnd(ATAdInfo atAdInfo);

    void onMediaVideoAdPlayError(AdError adError, ATAdInfo atAdInfo);

    void onMediaVideoAdSkiped(ATAdInfo atAdInfo);

    void onMediaVideoAdTapped(ATAdInfo atAdInfo);

    void onMediaVideoAdProgress(float percentage, double progressTime);
}
