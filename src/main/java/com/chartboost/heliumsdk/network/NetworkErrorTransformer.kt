/*
 * Turns an HTTP error status into a NetworkError. For example, 404 gives CM_CLIENT_ERROR, 503
 * gives CM_SERVER_ERROR, and 200 or 302 give null, meaning no error.
 */
package com.chartboost.heliumsdk.network

import com.chartboost.heliumsdk.domain.ChartboostMediationError
import retrofit2.Response

internal object NetworkErrorTransformer {
    /**
     * Maps a 4xx or 5xx status to its NetworkError; any other status has none.
     */
    fun transform(response: Response<*>): NetworkError? =
        when (response.code()) {
            in 400..499 -> NetworkError(ChartboostMediationError.CM_CLIENT_ERROR)
            in 500..599 -> NetworkError(ChartboostMediationError.CM_SERVER_ERROR)
            else -> null
        }
}
