/*
 * Tests a loaded MediaVideoAd through playback on Robolectric's paused main looper. It covers
 * starting into a container, the reports a start sends, the reload it triggers, pause and resume,
 * clicks, taps, skips, progress, play errors, destroy, the IMA listener and the scenario report.
 * play advances the looper's clock so the network's timed progress steps fire. playback drops the
 * loaded events that the reload adds at unpredictable points.
 */
package com.anythink.mediavideo.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public class MediaVideoAdPlaybackTest extends MediaVideoTestBase {
    private FrameLayout container;

    @Before
    public void setUpContainer() {
        // The container is the activity's content view, so an ad started into it is part of the
        // view tree.
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    private MediaVideoAd startedAd(ATMediaVideo mediaVideo) {
        MediaVideoAd ad = mediaVideo.getMediaVideoAd();
        // The container has to be set before start; without it start only reports a play error.
        ad.setContainer(container);
        ad.start();
        return ad;
    }

    /**
     * The events but the loads, which the reload on start adds at any point.
     */
    private List<String> playback() {
        return events.stream().filter(e -> !e.equals("loaded")).collect(Collectors.toList());
    }

    private static void play(int seconds) {
        // idleFor moves the main looper's clock forward and runs every task due in that span, so
        // timed callbacks fire as if that much time had passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void startShowsTheAdRecordsTheShowAndLoadsAgain() throws Exception {
        ATMediaVideo mediaVideo = loadedMediaVideo("video");
        startedAd(mediaVideo);
        assertEquals(1, container.getChildCount());
        // Starting uses up the cached ad, so the placement is not ready until the reload lands.
        assertFalse(mediaVideo.isAdReady());

        JSONObject impression = lastReport("/v1/report/impression");
        String showId = impression.getString("show_id");
        // The show id joins the request id, the ad source id and a number with underscores; that
        // trailing number must equal the event's time.
        assertTrue(showId, showId.startsWith(impression.getString("request_id") + "_video-1_"));
        assertEquals(mediaVideo.mPlacementId, impression.getString("placement_id"));
        JSONObject event = lastReport("/v1/report/event");
        assertEquals(13, event.getInt("type"));
        // For example, a show id ending in _1700 needs an event time of 1700.
        assertEquals(Long.parseLong(showId.substring(showId.lastIndexOf('_') + 1)), event.getLong("time"));
        assertEquals("video-1", event.getJSONObject("unit_group").getString("ad_source_id"));
        assertEquals(showId, lastReport("/v1/report/show").getString("show_id"));

        // lastIndexOf above 0 means a loaded after the first one, which is the reload that start
        // began.
        waitFor(() -> events.lastIndexOf("loaded") > 0);
        assertEquals(Arrays.asList("loaded", "start:video-1", "loaded"), events);
        assertTrue(mediaVideo.isAdReady());
    }

    @Test
    public void startWithoutContainerIsAPlayErrorAndTheShowIsRecordedOnce() throws Exception {
        MediaVideoAd ad = loadedMediaVideo("video").getMediaVideoAd();
        // No container has been set yet, so this start only reports a play error.
        ad.start();
        waitFor(() -> events.size() == 2);
        // The error code is empty, hence the two colons in a row.
        assertEquals("playError::start with empty container.", events.get(1));

        ad.setContainer(container);
        ad.start();
        assertEquals(1, container.getChildCount());
        waitFor(() -> events.contains("start:video-1"));
        lastReport("/v1/report/show");
        // The failed start sent neither an impression nor a show report, so the working start is
        // counted once each.
        assertEquals(1, server.received("/v1/report/impression").size());
        assertEquals(1, server.received("/v1/report/show").size());
        waitFor(() -> events.lastIndexOf("loaded") > 0);
    }

    @Test
    public void pauseAndResume() throws Exception {
        MediaVideoAd ad = startedAd(loadedMediaVideo("video"));
        // The clip lasts three seconds, so one second played gives 33% at 1.0.
        play(1);
        ad.pause();
        // Five paused seconds add no progress.
        play(5);
        ad.resume();
        // After resuming, one more second reaches 67% at 2.0, which shows the paused time was not
        // counted.
        play(1);
        waitFor(() -> events.lastIndexOf("loaded") > 0);
        assertEquals(Arrays.asList("start:video-1", "progress:33:1.0", "pause:video-1", "resume:video-1", "progress:67:2.0"),
                playback());
    }

    @Test
    public void playbackEventsReachTheListener() throws Exception {
        startedAd(loadedMediaVideo("video"));
        // The started ad is the container's only child, a ViewGroup whose first child clicks and
        // whose second skips.
        ViewGroup adView = (ViewGroup) container.getChildAt(0);
        // A click on the ad view itself counts as a tap, not a click.
        adView.performClick();
        adView.getChildAt(0).performClick();
        // Three seconds play the whole clip: three progress steps, then end.
        play(3);
        adView.getChildAt(1).performClick();
        waitFor(() -> events.contains("skip:video-1") && events.lastIndexOf("loaded") > 0);
        assertEquals(Arrays.asList("start:video-1", "tap:video-1", "click:video-1", "progress:33:1.0", "progress:67:2.0",
                "progress:100:3.0", "end:video-1", "skip:video-1"), playback());

        // Cleared so that the next load's waitFor needs a fresh loaded, not the one from the
        // reload above.
        events.clear();
        startedAd(loadedMediaVideo("unplayable"));
        // Two events are expected: the load's loaded and the play error, with no start before it.
        waitFor(() -> events.size() == 2);
        assertEquals(Collections.singletonList("playError:network-405:Media clip-3 can't play."), playback());
    }

    @Test
    public void networkObjectAndExtraInfo() throws Exception {
        MediaVideoAd ad = loadedMediaVideo("video").getMediaVideoAd();
        assertTrue(ad.getNetworkObj() instanceof com.anythink.mediavideo.unitgroup.a_2);
        assertEquals("clip-1", ad.getExtraInfoMap().get("media"));
        // A duration of 3 matches the three one-second progress steps seen in the playback tests.
        assertEquals(3, ad.getExtraInfoMap().get("duration"));
    }

    @Test
    public void destroyReleasesTheAd() throws Exception {
        MediaVideoAd ad = startedAd(loadedMediaVideo("video"));
        // The reload's loaded is awaited first, so no later callback can come from it.
        waitFor(() -> events.lastIndexOf("loaded") > 0);
        ad.onDestroy();
        // Destroy takes the ad's view out of the container.
        assertEquals(0, container.getChildCount());
        play(5);
        // A resume after destroy, with time passing on both sides, must add no callbacks.
        ad.resume();
        play(5);
        assertEquals(Arrays.asList("loaded", "start:video-1", "loaded"), events);
    }

    @Test
    public void imaEventListenerHearsTheNetworkEvents() throws Exception {
        ATMediaVideo mediaVideo = new ATMediaVideo(activity, placement("video"), null);
        mediaVideo.setIMAEventListener(recorder);
        load(mediaVideo);
        MediaVideoAd ad = startedAd(mediaVideo);
        ad.pause();
        waitFor(() -> events.lastIndexOf("loaded") > 0);
        // In the expected order both IMA events come before the ad listener's start and pause.
        assertEquals(Arrays.asList("ima:start", "ima:pause", "start:video-1", "pause:video-1"), playback());
    }

    @Test
    public void entryAdScenarioReachesTheServer() throws Exception {
        // entryAdScenario is static and needs no loaded ad; each call sends one scenario report.
        ATMediaVideo.entryAdScenario("s1", "level end");
        assertEquals("s1", lastReport("/v1/report/scenario").getString("scenario_id"));
        ATMediaVideo.entryAdScenario("s2", "shop", Collections.singletonMap("k", "v"));
        waitFor(() -> server.received("/v1/report/scenario").size() == 2);
        JSONObject scenario = lastReport("/v1/report/scenario");
        assertEquals("shop", scenario.getString("scenario_name"));
        // The format travels as a string in the report.
        assertEquals("50", scenario.getString("format"));
        assertEquals("v", scenario.getJSONObject("extra").getString("k"));
    }
}
