/*
 * Holds process-wide SDK state in one shared instance. ATSDK.init writes the context, app ID and
 * app key, and the loader checks them on its background thread, which is why the fields are
 * volatile. b hands work to the main thread, and the scenario report is posted through the shared
 * report queue.
 */
package com.anythink.core.common.c;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.anythink.core.common.s.ServerRequest;

import org.json.JSONObject;

import java.util.Map;

/**
 * SDK state set by ATSDK.init, the main thread, and the scenario report.
 */
public class q {
    private static final q sInstance = new q();
    private volatile Context mContext;
    private volatile String mAppId;
    private volatile String mAppKey;

    public static q a() {
        return sInstance;
    }

    public void a(Context context, String appId, String appKey) {
        mContext = context;
        mAppId = appId;
        mAppKey = appKey;
    }

    public Context f() {
        return mContext;
    }

    public String o() {
        return mAppId;
    }

    public String p() {
        return mAppKey;
    }

    /**
     * Runs the runnable on the main looper.
     */
    public void b(Runnable runnable) {
        // Makes a new Handler on every call. The runnable always runs later from the main looper's
        // queue, never inline, even when b is called on the main thread.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Reports that the app entered an ad scenario of the given format.
     */
    public void a(String scenarioId, String scenarioName, String format, Map<String, Object> map) {
        try {
            JSONObject report = new JSONObject();
            report.put("scenario_id", scenarioId);
            report.put("scenario_name", scenarioName);
            report.put("format", format);
            // org.json drops a key that is put with a null value, so a null map leaves "extra" out
            // of the report entirely.
            report.put("extra", map == null ? null : new JSONObject(map));
            ServerRequest.report("/v1/report/scenario", report);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
