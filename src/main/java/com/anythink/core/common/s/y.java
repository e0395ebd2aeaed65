/*
 * Posts the tracking info's JSON as an impression report; the context is ignored.
 */
package com.anythink.core.common.s;

import android.content.Context;

import com.anythink.core.common.g.h;

/**
 * Impression report.
 */
public class y {
    public static void a(Context context, h trackingInfo) {
        ServerRequest.report("/v1/report/impression", trackingInfo.toJson());
    }
}
