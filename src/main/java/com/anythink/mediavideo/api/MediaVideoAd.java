/*
 * Wraps one cached ad for display. The constructor pulls the ad object and its
 * CustomMediaVideoAdapter from the cache entry, and setMediaVideoEventListener wires the adapter's
 * events to a listener. start() stamps the tracking info, records the show once, and then starts
 * playback in the container. pause, resume and the getters delegate to the ad object, doing
 * nothing or returning null when it is absent, and onDestroy detaches the listener and releases
 * the adapter and the ad.
 */
package com.anythink.mediavideo.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.anythink.core.common.c.i;
import com.anythink.core.common.f_2;
import com.anythink.core.common.g.b;
import com.anythink.core.common.g.h;
import com.anythink.core.common.r.c;
import com.anythink.core.common.s.r;
import com.anythink.core.common.s.y;
import com.anythink.core.common.t_2;
import com.anythink.mediavideo.unitgroup.a_2;
import com.anythink.mediavideo.unitgroup.api.CustomMediaVideoAdapter;
import com.anythink.mediavideo.unitgroup.api.CustomMediaVideoEventListener;

import java.util.Map;

public class MediaVideoAd {
    private final String TAG = MediaVideoAd.class.getSimpleName();
    private b mAdCacheInfo;
    private a_2 mMediaVideoAd;
    private CustomMediaVideoAdapter mMediaVideoAdapter;
    private ViewGroup mDevContainer;
    private Context mContext;
    private String mPlacementId;
    private CustomMediaVideoEventListener mImpressionListener;
    /**
     * Guards recordShow so a show is recorded only once per instance, even if start() is called
     * again.
     */
    private boolean mRecordedShow;

    public MediaVideoAd(Context context, String placementId, b adCache) {
        mContext = context;
        mPlacementId = placementId;
        mAdCacheInfo = adCache;
        // The casts expect the cache entry to hold an a_2 ad and a CustomMediaVideoAdapter; any
        // other type throws ClassCastException here.
        mMediaVideoAd = (a_2) adCache.e();
        mMediaVideoAdapter = (CustomMediaVideoAdapter) adCache.d();
        mRecordedShow = false;
    }

    protected void setMediaVideoEventListener(ATMediaVideoEventListener listener) {
        if (mMediaVideoAdapter != null) {
            // The wrapper is also kept as mImpressionListener so start() can report an empty
            // container through it.
            com.anythink.mediavideo.a.b eventListener = new com.anythink.mediavideo.a.b(mMediaVideoAdapter, listener);
            mImpressionListener = eventListener;
            mMediaVideoAdapter.setMediaVideoEventListener(eventListener);
        }
    }

    /**
     * Set a Container which is used for rendering Video Ad template
     *
     * @param container
     */
    public void setContainer(ViewGroup container) {
        mDevContainer = container;
    }

    /**
     * Starting to show video ad in your container.
     */
    public void start() {
        r.b(mPlacementId, i.o.u, i.o.A, i.o.o, "");
        long showTime = System.currentTimeMillis();

        final h adTrackingInfo = mMediaVideoAdapter.getTrackingInfo();

        // When t() is empty, k receives a value built from ao(), F() and showTime; recordShow
        // later reads t() and takes the text after its last underscore as the show time.
        if (adTrackingInfo != null && TextUtils.isEmpty(adTrackingInfo.t())) {
            adTrackingInfo.k(com.anythink.core.common.s.i.a(adTrackingInfo.ao(), adTrackingInfo.F(), showTime));
        }


        // Recorded before the container check, so a start() without a container still counts as
        // shown.
        recordShow();

        if (mDevContainer == null) {
            if (mImpressionListener != null) {
                // The error is reported with an empty first argument, and playback is not started.
                mImpressionListener.onMediaVideoAdPlayError("", "start with empty container.");
            }
            Log.w(TAG, "start with empty container.");
            return;
        }

        if (mMediaVideoAd != null) {
            mMediaVideoAd.mediaVideoStart(mDevContainer);
        }

    }

    /**
     * Pausing the video ad.
     */
    public void pause() {
        if (mMediaVideoAd != null) {
            mMediaVideoAd.mediaVideoPause();
        }
    }

    /**
     * Resuming the video ad after pause().
     */
    public void resume() {
        if (mMediaVideoAd != null) {
            mMediaVideoAd.mediaVideoResume();
        }
    }

    /**
     * Returns the network ad object of this ad, or null if there is none.
     *
     * @return ad object.
     */
    public Object getNetworkObj() {
        if (mMediaVideoAd != null) {
            return mMediaVideoAd.getNetworkObj();
        }
        return null;
    }

    /**
     * Releases the adapter and the ad.
     */
    public void onDestroy() {
        // Errors from adapter teardown are swallowed so that the ad object's destroy below still
        // runs.
        try {
            mImpressionListener = null;
            mMediaVideoAdapter.clearImpressionListener();
            mMediaVideoAdapter.internalDestory();
        } catch (Throwable e) {
        }
        if (mMediaVideoAd != null) {
            mMediaVideoAd.destroy();
        }
    }

    public Map<String, Object> getExtraInfoMap() {
        if (mMediaVideoAd != null) {
            return mMediaVideoAd.getNetworkInfoMap();
        }
        return null;
    }

    /**
     * synchronized makes the check and set of mRecordedShow atomic, so concurrent start() calls
     * record one show.
     */
    synchronized void recordShow() {
        if (!mRecordedShow) {
            final h adTrackingInfo = mMediaVideoAdapter.getTrackingInfo();

            mRecordedShow = true;
            if (mAdCacheInfo != null) {
                // "50" matches the value entryAdScenario passes in ATMediaVideo.
                f_2 adLoader = t_2.a().a(mPlacementId, "50");
                if (adLoader != null) {
                    adLoader.a(mAdCacheInfo);
                }
            }
            // The remaining reporting is wrapped in a Runnable handed to
            // com.anythink.core.common.s.b.b.a(); it reads mAdCacheInfo and adTrackingInfo when it
            // runs.
            com.anythink.core.common.s.b.b.a().a(new Runnable() {
                @Override
                public void run() {
                    if (mAdCacheInfo != null) {
                        if (adTrackingInfo != null) {
                            y.a(mContext, adTrackingInfo);
                        }

                        long current = System.currentTimeMillis();
                        try {
                            // Example: a t() value of "abc_123" yields 123; any parse failure
                            // keeps the current time taken just above.
                            String[] sp = adTrackingInfo.t().split("_");
                            current = Long.parseLong(sp[sp.length - 1]);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        com.anythink.core.common.a_2.a().a(mContext.getApplicationContext(), mAdCacheInfo);
                        c.a(mContext).a(13, adTrackingInfo, mAdCacheInfo.d().getUnitGroupInfo(), current);
                    }
                }
            });
        }
    }
}
