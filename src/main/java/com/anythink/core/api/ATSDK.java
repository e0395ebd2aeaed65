/*
 * Stores the application context instead of the context passed in, so no Activity stays
 * referenced. The loader refuses to load until all three values are set.
 */
package com.anythink.core.api;

import android.content.Context;

import com.anythink.core.common.c.q;

/**
 * SDK start: keeps the application context, app ID and app key for the placements to use.
 */
public class ATSDK {
    public static void init(Context context, String appId, String appKey) {
        q.a().a(context.getApplicationContext(), appId, appKey);
    }
}
