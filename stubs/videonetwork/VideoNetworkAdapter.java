package videonetwork;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.core.api.AdError;
import com.anythink.core.common.c.a_2;
import com.anythink.mediavideo.unitgroup.api.CustomMediaVideoAdapter;
import com.anythink.mediavideo.unitgroup.api.CustomMediaVideoEventListener;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Stand-in for a video ad network and its adapter. It loads from its strategy settings ("media",
 * "duration" in seconds, "playable"); settings without a duration fail the load with the network's
 * error. On start it puts a plain view in the container and plays on the main looper: start, progress
 * each second, end. Touching the view is a tap, its "Learn more" a click, its "Skip" a skip. Settings
 * with "playable": false give a play error. Every event also goes to the IMA event listener, by name.
 */
public class VideoNetworkAdapter extends CustomMediaVideoAdapter {
    private Ad mAd;

    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> localExtra, a_2 loadListener) {
        JSONObject settings = getUnitGroupInfo().optJSONObject("settings");
        int duration = settings == null ? 0 : settings.optInt("duration");
        if (duration <= 0) {
            loadListener.onAdLoadFail(new AdError("network-204", "No playable media in the settings."));
            return;
        }
        mAd = new Ad(settings.optString("media"), duration, settings.optBoolean("playable", true), localExtra);
        loadListener.onAdLoaded();
    }

    @Override
    public Object getBaseAdObject() {
        return mAd;
    }

    public class Ad extends com.anythink.mediavideo.unitgroup.a_2 {
        private final Handler mHandler = new Handler(Looper.getMainLooper());
        private final String mMedia;
        private final int mDuration;
        private final boolean mPlayable;
        private final Map<String, Object> mLocalExtra;
        private FrameLayout mView;
        private int mPosition;
        private boolean mPlaying;

        private final Runnable mTick = new Runnable() {
            @Override
            public void run() {
                mPosition++;
                event("progress", l -> l.onMediaVideoAdProgress(mPosition * 100f / mDuration, mPosition));
                if (mPosition < mDuration) {
                    mHandler.postDelayed(this, 1000);
                } else {
                    mPlaying = false;
                    event("end", l -> l.onMediaVideoAdEnd());
                }
            }
        };

        Ad(String media, int duration, boolean playable, Map<String, Object> localExtra) {
            mMedia = media;
            mDuration = duration;
            mPlayable = playable;
            mLocalExtra = localExtra;
        }

        private void event(String name, Consumer<CustomMediaVideoEventListener> call) {
            if (mIMAEventListener != null) {
                mIMAEventListener.onEvent(name);
            }
            if (mImpressionListener != null) {
                call.accept(mImpressionListener);
            }
        }

        @Override
        public void mediaVideoStart(ViewGroup container) {
            Context context = container.getContext();
            mView = new FrameLayout(context);
            mView.setOnClickListener(v -> {
                event("tap", l -> l.onMediaVideoAdTapped());
            });
            TextView learnMore = new TextView(context);
            learnMore.setText("Learn more");
            learnMore.setOnClickListener(v -> {
                event("click", l -> l.onMediaVideoAdClick());
            });
            TextView skip = new TextView(context);
            skip.setText("Skip");
            skip.setOnClickListener(v -> {
                mHandler.removeCallbacks(mTick);
                mPlaying = false;
                mPosition = mDuration;
                event("skip", l -> l.onMediaVideoAdSkiped());
            });
            mView.addView(learnMore);
            mView.addView(skip);
            container.addView(mView);
            if (!mPlayable) {
                event("error", l -> l.onMediaVideoAdPlayError("network-405", "Media " + mMedia + " can't play."));
                return;
            }
            mPlaying = true;
            event("start", l -> l.onMediaVideoAdStart());
            mHandler.postDelayed(mTick, 1000);
        }

        @Override
        public void mediaVideoPause() {
            if (mPlaying) {
                mPlaying = false;
                mHandler.removeCallbacks(mTick);
                event("pause", l -> l.onMediaVideoAdPause());
            }
        }

        @Override
        public void mediaVideoResume() {
            if (!mPlaying && mPosition < mDuration && mView != null) {
                mPlaying = true;
                mHandler.postDelayed(mTick, 1000);
                event("resume", l -> l.onMediaVideoAdResume());
            }
        }

        @Override
        public Object getNetworkObj() {
            return this;
        }

        @Override
        public void destroy() {
            mHandler.removeCallbacks(mTick);
            mPlaying = false;
            if (mView != null && mView.getParent() != null) {
                ((ViewGroup) mView.getParent()).removeView(mView);
            }
            mView = null;
        }

        /**
         * What the network was handed: its media and duration, the app's player and config, and the
         * local extras of the load.
         */
        @Override
        public Map<String, Object> getNetworkInfoMap() {
            Map<String, Object> info = new HashMap<>();
            info.put("media", mMedia);
            info.put("duration", mDuration);
            info.put("player", mVideoAdPlayer);
            info.put("config", mMediaVideoConfig);
            info.put("local_extra", mLocalExtra);
            return info;
        }
    }
}
