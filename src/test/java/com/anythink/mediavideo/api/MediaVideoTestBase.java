/*
 * Shared Robolectric fixture for the media video tests. Before each test a new server reads
 * strategies from a fresh temporary folder, and after each test it is stopped. Tests get a unique
 * placement per strategy file, load through load, and wait with waitFor, which also runs the main
 * looper. lastReport reads the reports the server received.
 */
package com.anythink.mediavideo.api;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdSourceStatusListener;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import adserver.AdServer;

/**
 * Starts the ad-server stand-in and inits the SDK; records every callback as a line in events.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class MediaVideoTestBase {
    /**
     * Static, so placement ids stay unique across every test in the JVM, not just within one
     * class.
     */
    private static int sPlacements;

    @Rule
    public TemporaryFolder strategies = new TemporaryFolder();
    protected AdServer server;
    protected Activity activity;
    /**
     * Callbacks can land on other threads while the test thread reads. CopyOnWriteArrayList lets
     * contains, stream and get run without ConcurrentModificationException.
     */
    protected final List<String> events = new CopyOnWriteArrayList<>();
    protected final Recorder recorder = new Recorder();

    @Before
    public void startServer() throws Exception {
        server = new AdServer(strategies.getRoot());
        // Set before ATSDK.init and any load, so requests built from ad.server.url reach this
        // test's server.
        System.setProperty("ad.server.url", server.url());
        // setup runs the activity through create, start and resume.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ATSDK.init(activity, "app-1", "key-1");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * A placement of its own, so no cache is shared between tests, with the strategy stubs/strategies/{name}.json.
     */
    protected String placement(String name) throws Exception {
        // For example, after three earlier placements, placement("video") returns video-4 and
        // copies video.json to video-4.json. Files.copy throws if the strategy file is missing.
        String placementId = name + "-" + (++sPlacements);
        Files.copy(Paths.get("stubs/strategies", name + ".json"), strategies.getRoot().toPath().resolve(placementId + ".json"));
        return placementId;
    }

    protected ATMediaVideo loadedMediaVideo(String strategy) throws Exception {
        return load(new ATMediaVideo(activity, placement(strategy), null));
    }

    protected ATMediaVideo load(ATMediaVideo mediaVideo) throws Exception {
        // Replaces any ad listener set earlier with the recorder.
        mediaVideo.setAdListener(recorder);
        mediaVideo.loadAd();
        // Any loaded already in events satisfies this at once, so a test that loads twice has to
        // clear events in between.
        waitFor(() -> events.contains("loaded"));
        return mediaVideo;
    }

    /**
     * Runs the main looper until the condition holds; background work goes on meanwhile.
     */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Ten-second deadline, after which the test fails with an AssertionError.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
            // Robolectric's main looper is paused, so work posted to it runs only when idled here.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    protected JSONObject lastReport(String path) throws Exception {
        waitFor(() -> !server.received(path).isEmpty());
        List<AdServer.Request> reports = server.received(path);
        // Parses the newest request body on the path as JSON; the wait above makes sure the list
        // is not empty.
        return new JSONObject(reports.get(reports.size() - 1).body);
    }

    /**
     * Each callback appends one line: its kind, then an ad source id or an error code and message,
     * joined by colons.
     */
    protected class Recorder implements ATMediaVideoEventListener, ATAdSourceStatusListener, OnIMAEventListener {
        @Override
        public void onMediaVideoAdLoaded() {
            events.add("loaded");
        }

        @Override
        public void onMediaVideoAdLoadFailed(AdError adError) {
            events.add("loadFailed:" + adError.getCode() + ":" + adError.getDesc());
        }

        @Override
        public void onMediaVideoAdClick(ATAdInfo atAdInfo) {
            events.add("click:" + atAdInfo.getAdsourceId());
        }

        @Override
        public void onMediaVideoAdResume(ATAdInfo atAdInfo) {
            events.add("resume:" + atAdInfo.getAdsourceId());
        }

        @Override
        public void onMediaVideoAdPause(ATAdInfo atAdInfo) {
            events.add("pause:" + atAdInfo.getAdsourceId());
        }

        @Override
        public void onMediaVideoAdStart(ATAdInfo atAdInfo) {
            events.add("start:" + atAdInfo.getAdsourceId());
        }

        @Override
        public void onMediaVideoAdEnd(ATAdInfo atAdInfo) {
            events.add("end:" + atAdInfo.getAdsourceId());
        }

        @Override
        public void onMediaVideoAdPlayError(AdError adError, ATAdInfo atAdInfo) {
            events.add("playError:" + adError.getCode() + ":" + adError.getDesc());
        }

        @Override
        public void onMediaVideoAdSkiped(ATAdInfo atAdInfo) {
            events.add("skip:" + atAdInfo.getAdsourceId());
        }

        @Override
        public void onMediaVideoAdTapped(ATAdInfo atAdInfo) {
            events.add("tap:" + atAdInfo.getAdsourceId());
        }

        @Override
        public void onMediaVideoAdProgress(float percentage, double progressTime) {
            // The percentage is rounded, so 33.33 becomes 33; the time prints as a double, such as
            // 1.0.
            events.add("progress:" + Math.round(percentage) + ":" + progressTime);
        }

        @Override
        public void onAdSourceAttempt(ATAdInfo adInfo) {
            events.add("attempt:" + adInfo.getAdsourceId());
        }

        @Override
        public void onAdSourceLoadFilled(ATAdInfo adInfo) {
            events.add("filled:" + adInfo.getAdsourceId());
        }

        @Override
        public void onAdSourceLoadFail(ATAdInfo adInfo, AdError adError) {
            events.add("failed:" + adInfo.getAdsourceId() + ":" + adError.getCode());
        }

        @Override
        public void onEvent(Object event) {
            // The IMA event is appended by its string form.
            events.add("ima:" + event);
        }
    }
}
