/*
 * Pairs a loaded ad with the adapter that made it; reports reach the ad's tracking info through
 * d().
 */
package com.anythink.core.common.g;

import com.anythink.core.api.ATBaseAdAdapter;

/**
 * One cached ad: the adapter that loaded it and the ad it made.
 */
public class b {
    private final ATBaseAdAdapter mAdapter;
    private final Object mBaseAd;

    public b(ATBaseAdAdapter adapter, Object baseAd) {
        mAdapter = adapter;
        mBaseAd = baseAd;
    }

    public ATBaseAdAdapter d() {
        return mAdapter;
    }

    public Object e() {
        return mBaseAd;
    }
}
