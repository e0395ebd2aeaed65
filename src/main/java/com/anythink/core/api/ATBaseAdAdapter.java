/*
 * The loader creates each adapter by reflection from the strategy's adapter class name, so a
 * subclass needs a public no-argument constructor. Before it calls loadCustomNetworkAd, the loader
 * sets the tracking info and the strategy entry. After a successful load, it caches
 * getBaseAdObject() paired with the adapter.
 */
package com.anythink.core.api;

import android.content.Context;

import com.anythink.core.common.c.a_2;
import com.anythink.core.common.g.h;

import org.json.JSONObject;

import java.util.Map;

/**
 * One ad network's adapter, made by class name from the placement's strategy.
 */
public abstract class ATBaseAdAdapter {
    /**
     * Read by the show report and by the playback event relay when they build ATAdInfo.
     */
    private h mTrackingInfo;
    private JSONObject mUnitGroupInfo;

    public h getTrackingInfo() {
        return mTrackingInfo;
    }

    public void setTrackingInfo(h trackingInfo) {
        mTrackingInfo = trackingInfo;
    }

    /**
     * This ad source's strategy entry: adapter class name, ad source ID and network settings.
     */
    public JSONObject getUnitGroupInfo() {
        return mUnitGroupInfo;
    }

    public void setUnitGroupInfo(JSONObject unitGroupInfo) {
        mUnitGroupInfo = unitGroupInfo;
    }

    /**
     * Loads one ad with the network settings of getUnitGroupInfo(); the result goes to loadListener.
     */
    public abstract void loadCustomNetworkAd(Context context, Map<String, Object> localExtra, a_2 loadListener);

    /**
     * The ad that the last successful load made.
     */
    public abstract Object getBaseAdObject();
}
