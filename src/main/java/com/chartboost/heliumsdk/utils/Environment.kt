/*
 * Shared device and session facts for request headers; sessionId is mutable process-wide state.
 */
package com.chartboost.heliumsdk.utils

import android.os.Build

object Environment {
    /**
     * Null until a session starts.
     */
    var sessionId: String? = null

    const val operatingSystem = "Android"

    val operatingSystemVersion: String
        get() = Build.VERSION.RELEASE
}
