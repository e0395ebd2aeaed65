/*
 * The loader calls onAdSourceAttempt before each adapter loads, then either onAdSourceLoadFilled
 * or onAdSourceLoadFail; an adapter class that cannot be created gets only the failure.
 */
package com.anythink.core.api;

/**
 * Hears each ad source of a load: the attempt, then its fill or its failure.
 */
public interface ATAdSourceStatusListener {
    void onAdSourceAttempt(ATAdInfo adInfo);

    void onAdSourceLoadFilled(ATAdInfo adInfo);

    void onAdSourceLoadFail(ATAdInfo adInfo, AdError adError);
}
