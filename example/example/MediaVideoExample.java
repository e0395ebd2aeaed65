/*
 * Drives one media video ad through the SDK under Robolectric, from load to destroy, and ends with
 * one click-tracking call. The server's base URL goes into the system property that ServerRequest
 * reads on every request, so it has to be set before the load starts. The listener and waitForLoad
 * share mLoaded: a callback sets it, and the wait loop keeps idling Robolectric's paused main
 * looper until it turns true, because tasks posted to that looper run only when it is idled.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.anythink.mediavideo.api.ATMediaVideo;
import com.anythink.mediavideo.api.ATMediaVideoConfig;
import com.anythink.mediavideo.api.ATMediaVideoEventListener;
import com.anythink.mediavideo.api.MediaVideoAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;

import adserver.AdServer;

/**
 * The app's part, played under Robolectric: start the ad-server stand-in, init the SDK, load a media
 * video ad, show it in an Activity's container until it ends, and make one tracking call.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaVideoExample {
    /**
     * Set only by onMediaVideoAdLoaded, and read by waitForLoad on the test thread.
     */
    private boolean mLoaded;

    @Test
    public void run() throws Exception {
        AdServer server = new AdServer(new File("stubs/strategies"));
        // ServerRequest falls back to a default base URL when this property is absent. Setting it
        // here, first, points every strategy fetch and every report at this server.
        System.setProperty("ad.server.url", server.url());
        System.out.println("Ad server stand-in at " + server.url());

        // setup() takes the Activity through its creation lifecycle so that it can host views.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        // Init has to come before loading, because the loader fails a load with code 2002 when the
        // context is null or the app ID or key is empty.
        ATSDK.init(activity, "example-app", "example-key");

        ATMediaVideoConfig config = new ATMediaVideoConfig.Builder().setVideoMute(false).setSettingLanguage("en").build();
        ATMediaVideo mediaVideo = new ATMediaVideo(activity, "video", null, config);
        mediaVideo.setAdListener(new ATMediaVideoEventListener() {
            public void onMediaVideoAdLoaded() {
                mLoaded = true;
                System.out.println("loaded: " + mediaVideo.checkAdStatus());
            }

            public void onMediaVideoAdLoadFailed(AdError adError) {
                System.out.println("load failed: " + adError);
            }

            public void onMediaVideoAdClick(ATAdInfo atAdInfo) {
                System.out.println("click: " + atAdInfo);
            }

            public void onMediaVideoAdResume(ATAdInfo atAdInfo) {
                System.out.println("resume: " + atAdInfo);
            }

            public void onMediaVideoAdPause(ATAdInfo atAdInfo) {
                System.out.println("pause: " + atAdInfo);
            }

            public void onMediaVideoAdStart(ATAdInfo atAdInfo) {
                System.out.println("start: " + atAdInfo);
            }

            public void onMediaVideoAdEnd(ATAdInfo atAdInfo) {
                System.out.println("end: " + atAdInfo);
            }

            public void onMediaVideoAdPlayError(AdError adError, ATAdInfo atAdInfo) {
                System.out.println("play error: " + adError);
            }

            public void onMediaVideoAdSkiped(ATAdInfo atAdInfo) {
                System.out.println("skip: " + atAdInfo);
            }

            public void onMediaVideoAdTapped(ATAdInfo atAdInfo) {
                System.out.println("tap: " + atAdInfo);
            }

            public void onMediaVideoAdProgress(float percentage, double progressTime) {
                System.out.println("progress: " + percentage + "% at " + progressTime + " s");
            }
        });
        mediaVideo.loadAd();
        // Blocks until onMediaVideoAdLoaded fires. The strategy fetch runs on the SDK's background
        // thread, so this thread only waits and idles the main looper.
        waitForLoad();

        MediaVideoAd ad = mediaVideo.getMediaVideoAd();
        ad.setContainer(container);
        mLoaded = false;
        ad.start();
        // Advances the main looper's clock by four seconds and runs every posted task that comes
        // due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        waitForLoad();
        ad.onDestroy();

        // Blocks until the call returns; the returned text gives the outcome and, where there is
        // one, the HTTP status.
        System.out.println("tracking call: " + example.TrackingCall.trackClick("auction-1", "load-1", "app-set-1"));
        server.stop();
    }

    private void waitForLoad() throws InterruptedException {
        while (!mLoaded) {
            // The sleep gives the background load thread time between idles, and each idle runs
            // whatever was posted to the main looper in the meantime.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
