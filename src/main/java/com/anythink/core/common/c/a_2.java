/*
 * Serves two roles. For the loader's adapter callback, success caches the ad and failure moves on
 * to the next source; it also carries the placement's final result.
 */
package com.anythink.core.common.c;

import com.anythink.core.api.AdError;

/**
 * Result of one load: of a placement for its caller, or of one adapter for the load manager.
 */
public interface a_2 {
    void onAdLoaded();

    void onAdLoadFail(AdError adError);
}
