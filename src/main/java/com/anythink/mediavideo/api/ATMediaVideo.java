/*
 * Fronts one placement's media-video ads. The constructor binds a context, placement id, player
 * and optional config to a load manager looked up for that placement. loadAd requests ads through
 * that manager with adLoadListener, which relays load results to the developer listener.
 * getMediaVideoAd wraps a cached ad in a MediaVideoAd whose playback events come back through
 * mInnerListener, which relays each one to mListener and, on start, may trigger another load.
 * Before each adapter load, the generated c listener gives a CustomMediaVideoAdapter the player,
 * config and OnIMAEventListener, and merges the config's local extras into the adapter's tracking
 * info.
 */
package com.anythink.mediavideo.api;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdSourceStatusListener;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.ATBaseAdAdapter;
import com.anythink.core.api.ATShowConfig;
import com.anythink.core.api.AdError;
import com.anythink.core.basead.adx.api.ATAdxBidFloorInfo;
import com.anythink.core.common.c.a_2;
import com.anythink.core.common.c.c;
import com.anythink.core.common.c.i;
import com.anythink.core.common.c.q;
import com.anythink.core.common.g.b;
import com.anythink.core.common.g.h;
import com.anythink.core.common.s.r;
import com.anythink.core.common.t_2;
import com.anythink.mediavideo.api.videoadplayer.ATVideoAdPlayer;
import com.anythink.mediavideo.unitgroup.api.CustomMediaVideoAdapter;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ATMediaVideo {
    private final String TAG = ATMediaVideo.class.getSimpleName();
    String mPlacementId;
    Context mContext;
    /**
     * Held weakly so this object does not keep an Activity alive; once the reference is cleared,
     * getContext falls back to mContext.
     */
    WeakReference<Activity> mActivityRef;
    ATAdSourceStatusListener mDeveloperStatusListener;
    /**
     * Looked up once per placement id in the constructor; every load, readiness check and cache
     * query goes through it.
     */
    com.anythink.mediavideo.a.a_2 mAdLoadManager;
    ATVideoAdPlayer mATVideoAdPlayer;
    ATMediaVideoConfig mMediaVideoConfig;
    /**
     * May be null; each relay reads it only when its Runnable runs, so a listener set or cleared
     * after an event is queued still decides who is called.
     */
    ATMediaVideoEventListener mListener; // Developer set Listener

    /**
     * Attached to every MediaVideoAd returned by getMediaVideoAd; each playback callback is
     * wrapped in a Runnable handed to q.a().b instead of calling mListener directly.
     */
    ATMediaVideoEventListener mInnerListener = new ATMediaVideoEventListener() {
        @Override
        public void onMediaVideoAdClick(final ATAdInfo atAdInfo) {
            q.a().b(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) {
                        mListener.onMediaVideoAdClick(atAdInfo);
                    }
                }
            });

        }

        @Override
        public void onMediaVideoAdResume(final ATAdInfo atAdInfo) {
            q.a().b(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) {
                        mListener.onMediaVideoAdResume(atAdInfo);
                    }
                }
            });
        }

        @Override
        public void onMediaVideoAdPause(final ATAdInfo atAdInfo) {
            q.a().b(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) {
                        mListener.onMediaVideoAdPause(atAdInfo);
                    }
                }
            });
        }

        @Override
        public void onMediaVideoAdStart(final ATAdInfo atAdInfo) {
            q.a().b(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) {
                        mListener.onMediaVideoAdStart(atAdInfo);
                    }
                }
            });

            // Load ad when video ad starts to play
            if (mAdLoadManager.a((ATAdStatusInfo) null)) {
                // Passes load type 6 with no bid floor, unlike the 0 used by the public loadAd
                // overloads; the call is made only when mAdLoadManager.a((ATAdStatusInfo) null)
                // returns true.
                loadAd(6, null);
            }
        }

        @Override
        public void onMediaVideoAdEnd(final ATAdInfo atAdInfo) {
            q.a().b(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) {
                        mListener.onMediaVideoAdEnd(atAdInfo);
                    }
                }
            });

        }

        @Override
        public void onMediaVideoAdPlayError(final AdError adError, final ATAdInfo atAdInfo) {
            q.a().b(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) {
                        mListener.onMediaVideoAdPlayError(adError, atAdInfo);
                    }
                }
            });

        }

        @Override
        public void onMediaVideoAdSkiped(final ATAdInfo atAdInfo) {
            q.a().b(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) {
                        mListener.onMediaVideoAdSkiped(atAdInfo);
                    }
                }
            });
        }

        @Override
        public void onMediaVideoAdTapped(final ATAdInfo atAdInfo) {
            q.a().b(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) {
                        mListener.onMediaVideoAdTapped(atAdInfo);
                    }
                }
            });

        }

        @Override
        public void onMediaVideoAdProgress(final float percent, final double progress) {
            q.a().b(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) {
                        mListener.onMediaVideoAdProgress(percent, progress);
                    }
                }
            });

        }

        // No-op because load results reach mListener through adLoadListener, which loadAd passes
        // to the manager.
        @Override
        public void onMediaVideoAdLoaded() {

        }

        @Override
        public void onMediaVideoAdLoadFailed(AdError adError) {

        }
    };

    /**
     * Handed to each CustomMediaVideoAdapter in onPrepareAdapterLoad, read at that moment, so only
     * adapters prepared after setIMAEventListener receive it.
     */
    OnIMAEventListener mIMAEventListener;

    /**
     * Null until setTKExtra is first called; it is passed as is, possibly null, on each load,
     * status check and getMediaVideoAd lookup.
     */
    Map<String, Object> mTKExtraMap;

    /**
     * Passed to the manager on every loadAd call; it relays success and failure to mListener the
     * same way mInnerListener relays playback events.
     */
    a_2 adLoadListener = new a_2() {
        @Override
        public void onAdLoaded() {
            q.a().b(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) {
                        mListener.onMediaVideoAdLoaded();
                    }
                }
            });
        }

        @Override
        public void onAdLoadFail(final AdError error) {
            q.a().b(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) {
                        mListener.onMediaVideoAdLoadFailed(error);
                    }
                }
            });
        }
    };


    /**
     * An Activity context is kept weakly and preferred for loading; otherwise the application context is used.
     *
     * @param context
     * @param placementId
     * @param player
     * @param config
     */
    public ATMediaVideo(Context context, String placementId, ATVideoAdPlayer player, ATMediaVideoConfig config) {
        // The application context is what status checks use, and it is the fallback of getContext.
        mContext = context.getApplicationContext();
        if (context != null && context instanceof Activity) {
            mActivityRef = new WeakReference<Activity>((Activity) context);
        }
        mPlacementId = placementId;
        mATVideoAdPlayer = player;
        mMediaVideoConfig = config;
        // The manager is looked up with the caller's own context, not the application context kept
        // above.
        mAdLoadManager = com.anythink.mediavideo.a.a_2.a(context, mPlacementId);
    }

    /**
     * @param context
     * @param placementId
     * @param player
     */
    public ATMediaVideo(Context context, String placementId, ATVideoAdPlayer player) {
        // Without a config, adapters receive a null config and their tracking info is left
        // unchanged before loading.
        this(context, placementId, player, null);
    }

    /**
     * set Ad callback
     *
     * @param listener
     */
    public void setAdListener(ATMediaVideoEventListener listener) {
        mListener = listener;
    }

    /**
     * Listener handed to the adapter to receive IMA events.
     *
     * @param listener
     */
    public void setIMAEventListener(OnIMAEventListener listener) {
        mIMAEventListener = listener;
    }

    /**
     * Report the ad scenario where you want to show ad on.
     *
     * @param scenarioId
     * @param scenarioName
     */
    public static void entryAdScenario(String scenarioId, String scenarioName) {
        // "50" is the same string MediaVideoAd.recordShow passes when looking up the placement's
        // loader; this overload passes no map.
        q.a().a(scenarioId, scenarioName, "50", null);
    }

    /**
     * Report the ad scenario where you want to show ad on.
     *
     * @param scenarioId
     * @param scenarioName
     * @param map
     */
    public static void entryAdScenario(String scenarioId, String scenarioName, Map<String, Object> map) {
        q.a().a(scenarioId, scenarioName, "50", map);
    }

    /**
     * Load ad.
     */
    public void loadAd() {
        loadAd(null);
    }

    /**
     * Load ad.
     *
     * @param bidFloorInfo
     */
    public void loadAd(ATAdxBidFloorInfo bidFloorInfo) {
        // Loads started by the developer use type 0; the automatic reload in onMediaVideoAdStart
        // uses 6.
        loadAd(0, bidFloorInfo);
    }

    /**
     * Load ad.
     *
     * @param loadAdType
     * @param bidFloorInfo
     */
    public void loadAd(int loadAdType, ATAdxBidFloorInfo bidFloorInfo) {
        // The r.a call runs before every request, including the automatic one from
        // onMediaVideoAdStart.
        r.a(mPlacementId, i.o.u, i.o.y, i.o.o, "", true);
        // A fresh c listener is built on each call, so a status listener set through
        // setAdSourceStatusListener applies only to loads started after it was set.
        mAdLoadManager.a(getContext(), adLoadListener, loadAdType, generateAdSourceExEventListener(), mTKExtraMap, bidFloorInfo);
    }

    /**
     * Set local extra info for this placement.
     *
     * @param extra
     */
    public void setLocalExtra(Map<String, Object> extra) {
        t_2.a().a(mPlacementId, extra);
    }

    /**
     * Set TK extra info, replacing any previously set values.
     *
     * @param extra
     */
    public void setTKExtra(Map<String, Object> extra) {
        // The map is created once and then cleared and refilled, so its identity never changes
        // after the first call. Being a ConcurrentHashMap, it throws NullPointerException on a
        // null extra or on any null key or value, and by then the old values are already cleared.
        if (mTKExtraMap == null) {
            mTKExtraMap = new ConcurrentHashMap<>();
        }
        mTKExtraMap.clear();
        mTKExtraMap.putAll(extra);
    }

    /**
     * Get MediaVideo Ad object
     *
     * @return
     */
    public MediaVideoAd getMediaVideoAd() {
        return getMediaVideoAd(null);
    }

    /**
     * Get MediaVideo Ad object, or null if there is no ad cache.
     *
     * @param showConfig
     * @return
     */
    public MediaVideoAd getMediaVideoAd(ATShowConfig showConfig) {

        // Each call that finds a cache builds a new MediaVideoAd and attaches mInnerListener to
        // it; with no cache the result is null.
        b adCache = mAdLoadManager.a(showConfig, mTKExtraMap);

        if (adCache != null) {
            MediaVideoAd mediaVideoAd = new MediaVideoAd(getContext(), mPlacementId, adCache);
            mediaVideoAd.setMediaVideoEventListener(mInnerListener);
            return mediaVideoAd;
        }
        return null;
    }

    /**
     * Whether there is available ad cache.
     *
     * @return
     */
    public boolean isAdReady() {
        // Returns false instead of throwing when getAdStatus gives null because initialisation is
        // incomplete.
        ATAdStatusInfo adStatusInfo = getAdStatus();
        if (adStatusInfo == null) {
            return false;
        }
        boolean isReady = adStatusInfo.isReady();
        // Only the ready flag, as a string, goes to r.b, whereas checkAdStatus passes
        // String.valueOf of the whole status, which is "null" when getAdStatus fails.
        r.b(mPlacementId, i.o.u, i.o.B, String.valueOf(isReady), "");
        return isReady;
    }

    /**
     * To check the ad status of this placement.
     *
     * @return
     */
    public ATAdStatusInfo checkAdStatus() {
        ATAdStatusInfo atAdStatusInfo = getAdStatus();
        r.b(mPlacementId, i.o.u, i.o.C, String.valueOf(atAdStatusInfo), "");
        return atAdStatusInfo;
    }

    /**
     * Returns null and logs an error when q.a().f() is null or when either the app id or the app
     * key is empty; only otherwise is the manager queried, with mContext rather than getContext().
     */
    private ATAdStatusInfo getAdStatus() {
        if (q.a().f() == null) {
            Log.e(TAG, "SDK init error!");
            return null;
        }
        String appId = q.a().o();
        String appKey = q.a().p();

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            Log.e(TAG, "SDK init error!");
            return null;
        }
        return mAdLoadManager.a(mContext, mTKExtraMap);
    }


    /**
     * To check the status of ad caches in placement.
     *
     * @return
     */
    public List<ATAdInfo> checkValidAdCaches() {
        // Returns null, not an empty list, when no manager is held.
        com.anythink.mediavideo.a.a_2 manager = mAdLoadManager;
        if (manager != null) {
            return manager.a(getContext());
        }
        return null;
    }

    /**
     * Prefers the Activity while the weak reference still holds it, else the application context;
     * it is used for loading, the cache list and new MediaVideoAd objects, while status checks
     * always use mContext.
     */
    private Context getContext() {
        Context context = mContext;
        if (mActivityRef != null) {
            Activity activity = mActivityRef.get();
            if (activity != null) {
                context = activity;
            }
        }

        return context;
    }

    /**
     * Read only when generateAdSourceExEventListener runs, that is at the start of each loadAd.
     */
    public void setAdSourceStatusListener(ATAdSourceStatusListener listener) {
        mDeveloperStatusListener = listener;
    }

    /**
     * Builds the per-load c listener; its onPrepareAdapterLoad reads mATVideoAdPlayer,
     * mMediaVideoConfig and mIMAEventListener at callback time, so changes made before that
     * callback are seen.
     */
    private c generateAdSourceExEventListener() {
        c extraListener = new c() {
            @Override
            public void onPrepareAdapterLoad(ATBaseAdAdapter adapter) {
                // Adapters of any other type get nothing injected and their tracking info is left
                // as is.
                if (adapter instanceof CustomMediaVideoAdapter) {
                    ((CustomMediaVideoAdapter) adapter).prepareAdapterLoad(mATVideoAdPlayer, mMediaVideoConfig,
                            mIMAEventListener);

                    h trackingInfo = adapter.getTrackingInfo();
                    // Without a config the adapter still gets the player and listener, but the
                    // tracking info is not touched.
                    if (mMediaVideoConfig != null) {
                        // The existing tracking extras are kept and the config's map is copied
                        // over them, so config keys win on clashes: existing {video_mute=false,
                        // x=1} plus config {video_mute=true} gives {video_mute=true, x=1}. With no
                        // existing map, the config's map instance itself is used.
                        Map<String, Object> extraMap = trackingInfo.h();
                        if (extraMap != null) {
                            if (mMediaVideoConfig.getTempLocalExtraMap() != null) {
                                extraMap.putAll(mMediaVideoConfig.getTempLocalExtraMap());
                            }
                        } else {
                            if (mMediaVideoConfig.getTempLocalExtraMap() != null) {
                                extraMap = mMediaVideoConfig.getTempLocalExtraMap();
                            }
                        }
                        trackingInfo.b(extraMap);

                        trackingInfo.e(mMediaVideoConfig.getUrlTagParams());

                    }
                }
            }
        };

        ATAdSourceStatusListener listener = mDeveloperStatusListener;
        if (listener != null) {
            extraListener.setAdSourceStatusListener(listener);
        }

        return extraListener;
    }
}
