/*
 * Copies an ad's placement, ad source and show IDs out of its tracking info at construction. Later
 * changes do not reach it: an instance built before the show ID is set keeps a null show ID, as
 * the loader's attempt and fill events do.
 */
package com.anythink.core.api;

import com.anythink.core.common.g.h;

/**
 * The IDs of one ad, as its tracking info holds them.
 */
public class ATAdInfo {
    private final String placementId;
    private final String adsourceId;
    private final String showId;

    public ATAdInfo(h trackingInfo) {
        placementId = trackingInfo.getPlacementId();
        adsourceId = trackingInfo.F();
        showId = trackingInfo.t();
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getAdsourceId() {
        return adsourceId;
    }

    public String getShowId() {
        return showId;
    }

    @Override
    public String toString() {
        return "ATAdInfo{placementId=" + placementId + ", adsourceId=" + adsourceId + ", showId=" + showId + "}";
    }
}
