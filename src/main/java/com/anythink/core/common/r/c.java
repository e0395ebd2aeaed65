/*
 * Posts an event report built from the tracking info's JSON, with the event type, strategy entry
 * and time added. The context is ignored and every caller gets the same instance. A null tracking
 * info starts the report from an empty object, and a null strategy entry leaves out "unit_group".
 */
package com.anythink.core.common.r;

import android.content.Context;

import com.anythink.core.common.g.h;
import com.anythink.core.common.s.ServerRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Event report: the event type, the tracking info, the ad source's strategy entry and the time.
 */
public class c {
    private static final c sInstance = new c();

    public static c a(Context context) {
        return sInstance;
    }

    public void a(int type, h trackingInfo, JSONObject unitGroupInfo, long time) {
        JSONObject report = trackingInfo == null ? new JSONObject() : trackingInfo.toJson();
        try {
            report.put("type", type);
            report.put("unit_group", unitGroupInfo);
            report.put("time", time);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ServerRequest.report("/v1/report/event", report);
    }
}
