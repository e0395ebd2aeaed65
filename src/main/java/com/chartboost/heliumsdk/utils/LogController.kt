/*
 * Writes error messages to the Android log under one fixed tag.
 */
package com.chartboost.heliumsdk.utils

import android.util.Log

internal object LogController {
    private const val TAG = "Networking"

    fun e(message: String) {
        Log.e(TAG, message)
    }
}
