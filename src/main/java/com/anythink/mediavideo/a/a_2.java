/*
 * Loads media video ads for one placement and caches them for showing; there is one manager per
 * placement, kept in the t_2 registry under format "50". A load first fetches the placement's
 * strategy, a JSON array of ad source entries, on the shared background thread. It then tries the
 * entries one at a time: each failure moves on to the next entry, the first fill is cached and
 * ends the load, and running past the end reports the last error.
 */
package com.anythink.mediavideo.a;

import android.content.Context;
import android.text.TextUtils;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.ATBaseAdAdapter;
import com.anythink.core.api.ATShowConfig;
import com.anythink.core.api.AdError;
import com.anythink.core.basead.adx.api.ATAdxBidFloorInfo;
import com.anythink.core.common.c.c;
import com.anythink.core.common.c.q;
import com.anythink.core.common.f_2;
import com.anythink.core.common.g.b;
import com.anythink.core.common.g.h;
import com.anythink.core.common.s.ServerRequest;
import com.anythink.core.common.t_2;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The media video load manager of one placement, registered under format "50".
 */
public class a_2 extends f_2 {
    private final String mPlacementId;
    /**
     * Set before the load is queued, so the status reads "loading" at once. finishLoad clears it
     * before any result callback runs.
     */
    private volatile boolean mIsLoading;

    private a_2(String placementId) {
        mPlacementId = placementId;
    }

    /**
     * Synchronized so that two threads asking for the same placement cannot register two managers.
     * A loader of another class under the same key gets replaced.
     */
    public static synchronized a_2 a(Context context, String placementId) {
        f_2 loader = t_2.a().a(placementId, "50");
        if (loader instanceof a_2) {
            return (a_2) loader;
        }
        a_2 manager = new a_2(placementId);
        t_2.a().a(placementId, "50", manager);
        return manager;
    }

    /**
     * Loads on the background thread: the placement's ad sources are tried in strategy order and the
     * first that fills is cached.
     */
    public void a(final Context context, final com.anythink.core.common.c.a_2 listener, int loadType,
                  final c statusListener, final Map<String, Object> tkExtra, ATAdxBidFloorInfo bidFloorInfo) {
        // Fails on the caller's thread, before anything is queued and without setting mIsLoading,
        // when ATSDK.init has not supplied a context, app ID and app key.
        if (q.a().f() == null || TextUtils.isEmpty(q.a().o()) || TextUtils.isEmpty(q.a().p())) {
            listener.onAdLoadFail(new AdError("2002", "SDK init error!"));
            return;
        }
        mIsLoading = true;
        com.anythink.core.common.s.b.b.a().a(new Runnable() {
            @Override
            public void run() {
                JSONArray adSources;
                try {
                    // Fetches the placement's strategy with a GET. A non-2xx status, or a body
                    // that is not a JSON array, ends the load with code 3001.
                    adSources = new JSONArray(ServerRequest.send("/v1/strategy/" + mPlacementId, null));
                } catch (Throwable e) {
                    finishLoad(listener, new AdError("3001", "No strategy for placement " + mPlacementId + ": " + e.getMessage()));
                    return;
                }
                // A fresh UUID becomes the request ID shared by every source in this load. The
                // 4001 error is reported only when the array is empty.
                loadAdSource(context, adSources, 0, UUID.randomUUID().toString(), listener, statusListener, tkExtra,
                        new AdError("4001", "No ad source in strategy."));
            }
        });
    }

    private void loadAdSource(final Context context, final JSONArray adSources, final int index, final String requestId,
                              final com.anythink.core.common.c.a_2 listener, final c statusListener,
                              final Map<String, Object> tkExtra, AdError lastError) {
        // Example with two entries: the first entry's class is missing, which gives 4002 and moves
        // to index 1. The second entry's adapter then fails with its own error, index 2 reaches
        // the length of 2, and that error becomes the load's result.
        if (index >= adSources.length()) {
            finishLoad(listener, lastError);
            return;
        }
        JSONObject unitGroupInfo = adSources.optJSONObject(index);
        final h trackingInfo = new h(mPlacementId, requestId, unitGroupInfo.optString("ad_source_id"));
        final ATBaseAdAdapter adapter;
        try {
            // optString returns an empty name when "adapter" is missing, and Class.forName cannot
            // resolve it, so that entry fails with 4002 and sends no attempt event.
            adapter = (ATBaseAdAdapter) Class.forName(unitGroupInfo.optString("adapter")).newInstance();
        } catch (Throwable e) {
            AdError error = new AdError("4002", "Adapter not found: " + unitGroupInfo.optString("adapter"));
            statusListener.onAdSourceLoadFail(new ATAdInfo(trackingInfo), error);
            loadAdSource(context, adSources, index + 1, requestId, listener, statusListener, tkExtra, error);
            return;
        }
        Map<String, Object> localExtra = t_2.a().b(mPlacementId);
        // The tracking info gets its own copy of the extras, so later changes to the registered
        // map do not alter what the reports carry. The adapter receives the registered map itself.
        trackingInfo.b(localExtra == null ? null : new HashMap<>(localExtra));
        trackingInfo.setTkExtra(tkExtra);
        adapter.setTrackingInfo(trackingInfo);
        adapter.setUnitGroupInfo(unitGroupInfo);
        statusListener.onAdSourceAttempt(new ATAdInfo(trackingInfo));
        statusListener.onPrepareAdapterLoad(adapter);
        adapter.loadCustomNetworkAd(context, localExtra, new com.anythink.core.common.c.a_2() {
            @Override
            public void onAdLoaded() {
                // The ad is cached before the fill event and the result callback, so the status
                // already reads ready when the listener hears about it.
                mAdCaches.add(new b(adapter, adapter.getBaseAdObject()));
                statusListener.onAdSourceLoadFilled(new ATAdInfo(trackingInfo));
                finishLoad(listener, null);
            }

            @Override
            public void onAdLoadFail(AdError adError) {
                statusListener.onAdSourceLoadFail(new ATAdInfo(trackingInfo), adError);
                // The next source loads on whatever thread the adapter called back on, not
                // necessarily the background thread.
                loadAdSource(context, adSources, index + 1, requestId, listener, statusListener, tkExtra, adError);
            }
        });
    }

    private void finishLoad(com.anythink.core.common.c.a_2 listener, AdError error) {
        mIsLoading = false;
        if (error == null) {
            listener.onAdLoaded();
        } else {
            listener.onAdLoadFail(error);
        }
    }

    /**
     * Whether to load again: with no ready ad and no load running. A null status means the current one.
     */
    public boolean a(ATAdStatusInfo statusInfo) {
        if (statusInfo == null) {
            statusInfo = a((Context) null, (Map<String, Object>) null);
        }
        // For example, nothing cached and no load running gives true; any cached ad, or a load in
        // progress, gives false.
        return !statusInfo.isReady() && !statusInfo.isLoading();
    }

    /**
     * The first cached ad, or null.
     */
    public b a(ATShowConfig showConfig, Map<String, Object> tkExtra) {
        // Returns the earliest-added cached ad and leaves it in the cache. Removal goes through
        // f_2's a(b) once the ad is shown.
        for (b adCache : mAdCaches) {
            return adCache;
        }
        return null;
    }

    public ATAdStatusInfo a(Context context, Map<String, Object> tkExtra) {
        return new ATAdStatusInfo(mIsLoading, !mAdCaches.isEmpty());
    }

    public List<ATAdInfo> a(Context context) {
        List<ATAdInfo> adInfos = new ArrayList<>();
        for (b adCache : mAdCaches) {
            adInfos.add(new ATAdInfo(adCache.d().getTrackingInfo()));
        }
        return adInfos;
    }
}
