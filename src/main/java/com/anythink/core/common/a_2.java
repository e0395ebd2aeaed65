/*
 * Posts one show report for each shown cached ad: the adapter's tracking info as JSON, plus the
 * adapter's class name. A JSON error on the name only prints a stack trace, and the report is
 * still sent without that field.
 */
package com.anythink.core.common;

import android.content.Context;

import com.anythink.core.common.g.b;
import com.anythink.core.common.s.ServerRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Show report of one cached ad.
 */
public class a_2 {
    private static final a_2 sInstance = new a_2();

    public static a_2 a() {
        return sInstance;
    }

    public void a(Context context, b adCache) {
        JSONObject report = adCache.d().getTrackingInfo().toJson();
        try {
            report.put("adapter", adCache.d().getClass().getName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ServerRequest.report("/v1/report/show", report);
    }
}
