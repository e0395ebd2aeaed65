package com.anythink.core.common.s;

import android.util.Log;

/**
 * Writes one line of the API log.
 */
public class r {
    private static final String TAG = "ApiLog";

    public static void a(String placementId, String format, String action, String result, String extra, boolean start) {
        b(placementId, format, action, result, extra + " start=" + start);
    }

    public static void b(String placementId, String format, String action, String result, String extra) {
        Log.i(TAG, "placement=" + placementId + " format=" + format + " action=" + action + " result=" + result
                + " extra=" + extra);
    }
}
