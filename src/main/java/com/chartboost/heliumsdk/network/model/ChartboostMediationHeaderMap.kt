package com.chartboost.heliumsdk.network.model

import com.chartboost.heliumsdk.HeliumSdk
import com.chartboost.heliumsdk.utils.Environment

/**
 * A sealed class to define the header maps for Chartboost Mediation.
 */
sealed class ChartboostMediationHeaderMap : HashMap<String, String>() {
    /**
     * The bid request supports the following additional data:
     *  * app set ID
     */
    data class ChartboostBidRequestMediationHeaderMap(val rateLimit: String, val loadId: String, val appSetId: String) :
        ChartboostMediationHeaderMap() {
        /**
         * Session ID falls back to an empty string, so this header is always present even before a
         * session exists. HashMap does not keep insertion order, so the order listed here is not
         * the order of iteration.
         */
        init {
            this.putAll(
                mapOf(
                    "X-Helium-SessionID" to (Environment.sessionId ?: ""),
                    "x-mediation-idfv" to appSetId,
                    "X-Mediation-Load-ID" to loadId,
                    "X-Helium-Ratelimit-Reset" to rateLimit
                )
            )
            // Only in test mode, the app ID is sent in a debug header. It is added after the base
            // headers, so it never gets overwritten.
            if (HeliumSdk.chartboostMediationInternal.testMode) {
                this["X-Helium-Debug"] = HeliumSdk.chartboostMediationInternal.appId
            }
        }
    }

    /**
     * The queue request supports the following additional data:
     *  * app set ID
     */
    data class ChartboostQueueRequestMediationHeaderMap(val queueId: String, val appSetId: String) :
        ChartboostMediationHeaderMap() {
        init {
            this.putAll(
                mapOf(
                    "X-Helium-SessionID" to (Environment.sessionId ?: ""),
                    "x-mediation-idfv" to appSetId,
                    "X-Mediation-Queue-ID" to queueId
                )
            )
            // Same test-mode rule as the bid request: the debug header carries the app ID.
            if (HeliumSdk.chartboostMediationInternal.testMode) {
                this["X-Helium-Debug"] = HeliumSdk.chartboostMediationInternal.appId
            }
        }
    }

    /**
     * App configuration data contains general information about the device's OS, and
     * the version and init hash of the SDK installation
     */
    data class ChartboostMediationAppConfigHeaderMap(val initHash: String, val appSetId: String) :
        ChartboostMediationHeaderMap() {
        /**
         * Unlike the bid and queue maps, this one also reports SDK version, OS and OS version with
         * every config request.
         */
        init {
            this.putAll(
                mapOf(
                    "x-mediation-idfv" to appSetId,
                    "X-Helium-SessionID" to (Environment.sessionId ?: ""),
                    "X-Helium-SDK-Version" to HeliumSdk.getVersion(),
                    "X-Helium-Device-OS" to Environment.operatingSystem,
                    "X-Helium-Device-OS-Version" to Environment.operatingSystemVersion,
                    "x-helium-sdk-init-hash" to initHash
                )
            )
            if (HeliumSdk.chartboostMediationInternal.testMode) {
                this["X-Helium-Debug"] = HeliumSdk.chartboostMediationInternal.appId
            }
        }
    }

    /**
     * The ad lifecycle events data supports the following additional data:
     *  * app set ID
     */
    data class ChartboostMediationAdLifecycleHeaderMap(
        val loadId: String?,
        val appSetId: String,
        val queueId: String? = null
    ) : ChartboostMediationHeaderMap() {
        init {
            this.put("x-mediation-idfv", appSetId)
            this.put("X-Helium-SessionID", Environment.sessionId ?: "")

            // A null load ID leaves the header out entirely rather than sending an empty value.
            loadId?.let {
                this.put("X-Mediation-Load-ID", it)
            }

            // The queue ID defaults to null, so lifecycle events without a queue send no queue
            // header.
            queueId?.let {
                this.put("X-Mediation-Queue-ID", it)
            }

            if (HeliumSdk.chartboostMediationInternal.testMode) {
                this["X-Helium-Debug"] = HeliumSdk.chartboostMediationInternal.appId
            }
        }
    }
}
