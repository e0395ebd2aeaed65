/*
 * Builds the show ID. For example, request "r1", source "9" and time 1700 give "r1_9_1700".
 */
package com.anythink.core.common.s;

public class i {
    /**
     * The show ID: request ID, ad source ID and show time, joined by underscores.
     */
    public static String a(String requestId, String adSourceId, long time) {
        return requestId + "_" + adSourceId + "_" + time;
    }
}
