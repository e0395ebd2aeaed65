/*
 * Holds the SDK's version string and one shared settings object, with test mode and app id, that
 * the header maps read.
 */
package com.chartboost.heliumsdk

object HeliumSdk {
    private const val VERSION = "1.0.0"

    /**
     * The SDK's own settings that the networking headers read.
     */
    class ChartboostMediationInternal {
        var testMode = false
        var appId = ""
    }

    internal val chartboostMediationInternal = ChartboostMediationInternal()

    fun getVersion(): String = VERSION
}
