/*
 * Tests how an ATMediaVideo loads: the strategy fetch, the failure codes, readiness and status
 * before and after a load, and the cached-ad views. It also covers the ad-source listener and how
 * config, local extra and tk extra reach the adapter and the reports. Each test makes its own
 * placement from a strategy file and reads the callbacks from the recorder's events list.
 */
package com.anythink.mediavideo.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.ATShowConfig;
import com.anythink.mediavideo.api.videoadplayer.ATVideoAdPlayer;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ATMediaVideoLoadTest extends MediaVideoTestBase {

    @Test
    public void loadFillsFromTheStrategy() throws Exception {
        ATMediaVideo mediaVideo = loadedMediaVideo("video");
        assertEquals(Collections.singletonList("loaded"), events);
        assertEquals("GET", server.received("/v1/strategy/" + mediaVideo.mPlacementId).get(0).method);
    }

    @Test
    public void loadFailsWithTheReason() throws Exception {
        // The network of the no_fill strategy fails, and its own code and message become the load
        // error.
        ATMediaVideo noFill = new ATMediaVideo(activity, placement("no_fill"), null);
        noFill.setAdListener(recorder);
        noFill.loadAd();
        waitFor(() -> events.size() == 1);
        assertEquals("loadFailed:network-204:No playable media in the settings.", events.get(0));

        // No strategy file was copied for this id, so the server has nothing to serve and the load
        // fails with 3001. startsWith allows further text after the message.
        ATMediaVideo unknown = new ATMediaVideo(activity, "unknown-placement", null);
        unknown.setAdListener(recorder);
        // loadAd(null) still loads, and here it reaches the same missing-strategy failure.
        unknown.loadAd(null);
        // events still holds the first failure, so the second one lands at index 1.
        waitFor(() -> events.size() == 2);
        assertTrue(events.get(1), events.get(1).startsWith("loadFailed:3001:No strategy for placement unknown-placement"));
    }

    @Test
    public void notInitialisedSdkNeitherLoadsNorIsReady() throws Exception {
        // Re-initialising with a null app id and key undoes the base class's init, so the SDK
        // counts as not initialised.
        ATSDK.init(activity, null, null);
        ATMediaVideo mediaVideo = new ATMediaVideo(activity, placement("video"), null);
        mediaVideo.setAdListener(recorder);
        mediaVideo.loadAd();
        waitFor(() -> !events.isEmpty());
        assertEquals("loadFailed:2002:SDK init error!", events.get(0));
        assertFalse(mediaVideo.isAdReady());
        assertNull(mediaVideo.checkAdStatus());
        // The load stops before any request, so the server never saw a strategy fetch.
        assertTrue(server.received("/v1/strategy/" + mediaVideo.mPlacementId).isEmpty());
    }

    @Test
    public void statusTurnsReadyAfterLoad() throws Exception {
        ATMediaVideo mediaVideo = new ATMediaVideo(activity, placement("video"), null);
        assertFalse(mediaVideo.isAdReady());
        // checkAdStatus is non-null once the SDK is initialised, even with nothing loaded, unlike
        // the uninitialised case above.
        assertFalse(mediaVideo.checkAdStatus().isReady());

        load(mediaVideo);
        assertTrue(mediaVideo.isAdReady());
        assertTrue(mediaVideo.checkAdStatus().isReady());
        assertFalse(mediaVideo.checkAdStatus().isLoading());
    }

    @Test
    public void checkValidAdCachesListsTheCachedAd() throws Exception {
        ATMediaVideo mediaVideo = loadedMediaVideo("video");
        List<ATAdInfo> caches = mediaVideo.checkValidAdCaches();
        assertEquals(1, caches.size());
        // video-1 is the ad source id listed in the video strategy file.
        assertEquals("video-1", caches.get(0).getAdsourceId());
        assertEquals(mediaVideo.mPlacementId, caches.get(0).getPlacementId());
    }

    @Test
    public void getMediaVideoAdNeedsACachedAd() throws Exception {
        ATMediaVideo mediaVideo = new ATMediaVideo(activity, placement("video"), null);
        // Before a load there is no cached ad to wrap, so the getter gives null.
        assertNull(mediaVideo.getMediaVideoAd());

        load(mediaVideo);
        assertNotNull(mediaVideo.getMediaVideoAd());
        // The second getter also returns an ad, so the first call didn't use up the cache.
        assertNotNull(mediaVideo.getMediaVideoAd(new ATShowConfig()));
    }

    @Test
    public void adSourceStatusListenerHearsEachAdSource() throws Exception {
        // The fallback strategy lists broken-1 first, which fails, then video-2, which fills.
        ATMediaVideo mediaVideo = new ATMediaVideo(activity, placement("fallback"), null);
        // The recorder is both the ad-source listener and the ad listener, so both kinds of
        // callback interleave in one list, with loaded last.
        mediaVideo.setAdSourceStatusListener(recorder);
        load(mediaVideo);
        assertEquals(Arrays.asList("attempt:broken-1", "failed:broken-1:network-204", "attempt:video-2",
                "filled:video-2", "loaded"), events);
        // The cache holds the ad source that filled, not the first one tried.
        assertEquals("video-2", mediaVideo.checkValidAdCaches().get(0).getAdsourceId());
    }

    @Test
    public void configReachesTheAdapterAndItsTrackingInfo() throws Exception {
        // An anonymous player that overrides nothing; only its identity is checked.
        ATVideoAdPlayer player = new ATVideoAdPlayer() {
        };
        ATMediaVideoConfig config = new ATMediaVideoConfig.Builder().setVideoMute(false)
                .setUrlTagParams(Collections.singletonMap("tag", "t1")).build();
        ATMediaVideo mediaVideo = new ATMediaVideo(activity, placement("video"), player, config);
        mediaVideo.setIMAEventListener(recorder);
        load(mediaVideo);
        MediaVideoAd ad = mediaVideo.getMediaVideoAd();
        // assertSame: the adapter gets the very player and config objects, not copies.
        assertSame(player, ad.getExtraInfoMap().get("player"));
        assertSame(config, ad.getExtraInfoMap().get("config"));

        ad.start();
        JSONObject impression = lastReport("/v1/report/impression");
        assertFalse(impression.getJSONObject("local_extra").getBoolean("video_mute"));
        // The builder never set a timeout, so 8000 is a default that the impression report
        // carries.
        assertEquals(8000, impression.getJSONObject("local_extra").getInt("load_video_timeout"));
        assertEquals("t1", impression.getJSONObject("url_tag_params").getString("tag"));
    }

    @Test
    public void localExtraReachesTheAdapterLoad() throws Exception {
        String placementId = placement("video");
        Map<String, Object> localExtra = new HashMap<>();
        localExtra.put("user_id", "u1");
        ATMediaVideo mediaVideo = new ATMediaVideo(activity, placementId, null);
        mediaVideo.setLocalExtra(localExtra);
        load(mediaVideo);
        // assertEquals rather than assertSame: the map the adapter gets only needs the same
        // entries.
        assertEquals(localExtra, mediaVideo.getMediaVideoAd().getExtraInfoMap().get("local_extra"));
    }

    @Test
    public void tkExtraReachesTheReports() throws Exception {
        ATMediaVideo mediaVideo = new ATMediaVideo(activity, placement("video"), null);
        // Set before the load; the tk extra then appears in all three reports that start sends.
        mediaVideo.setTKExtra(Collections.singletonMap("channel", "c1"));
        load(mediaVideo);
        mediaVideo.getMediaVideoAd().start();
        assertEquals("c1", lastReport("/v1/report/impression").getJSONObject("tk_extra").getString("channel"));
        assertEquals("c1", lastReport("/v1/report/event").getJSONObject("tk_extra").getString("channel"));
        assertEquals("c1", lastReport("/v1/report/show").getJSONObject("tk_extra").getString("channel"));
    }
}
