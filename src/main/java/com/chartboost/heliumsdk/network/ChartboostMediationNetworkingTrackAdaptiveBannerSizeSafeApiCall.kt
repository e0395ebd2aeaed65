/*
 * Reports an adaptive banner's size to the SDK event endpoint and converts the outcome into a
 * result with no payload. The caller's BannerSizeBody is sent as the request body. The lifecycle
 * header map is built from load ID and app set ID only, with no queue ID, unlike the ad-load call.
 * Response handling matches the other safe calls: exactly 200 decodes as nullable Unit, other 2xx
 * give Success with a null body, non-2xx become Failure with status and headers, and thrown
 * exceptions become Failure with status -1.
 */
package com.chartboost.heliumsdk.network

import com.chartboost.heliumsdk.domain.ChartboostMediationError
import com.chartboost.heliumsdk.network.model.BannerSizeBody
import com.chartboost.heliumsdk.network.model.ChartboostMediationHeaderMap
import com.chartboost.heliumsdk.network.model.ChartboostMediationNetworkingResult
import com.chartboost.heliumsdk.utils.LogController
import com.chartboost.heliumsdk.utils.heliumJson
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import java.net.UnknownHostException

/**
 * Creates a [ChartboostMediationNetworkingResult] from a [Response] returned by the API call.
 * Parses the HTTP response information into a [ChartboostMediationNetworkingResult] for the caller
 * to read from.
 */
@Suppress("SwallowedException")
internal suspend fun trackAdaptiveBannerSizeSafeApiCall(
    loadId: String,
    appSetId: String,
    bannerSizeBody: BannerSizeBody
): ChartboostMediationNetworkingResult<Unit> {
    return runCatching {
        // Any exception from the API call, such as a connection error, skips mapCatching and lands
        // in the final getOrElse.
        ChartboostMediationNetworking.api.trackAdaptiveBannerSize(
            Endpoints.Sdk.Event.BANNER_SIZE.endpoint,
            ChartboostMediationHeaderMap.ChartboostMediationAdLifecycleHeaderMap(
                loadId,
                appSetId
            ),
            bannerSizeBody
        )
    }.mapCatching { response ->
        val failure = NetworkErrorTransformer.transform(response)
        if (response.isSuccessful) {
            runCatching {
                val code = response.code()
                val headers = response.headers()
                // A 204 response, for instance, skips decoding and gives Success(204, headers,
                // null).
                val body = if (response.code() == 200) {
                    heliumJson.decodeFromString(Unit.serializer().nullable, response.body() ?: "")
                } else {
                    null
                }

                ChartboostMediationNetworkingResult.Success(
                    httpStatusCode = code,
                    responseHeaders = headers,
                    body = body
                )
            }.getOrElse { error ->
                when (error) {
                    is SerializationException -> {
                        // A body that is not valid JSON for the target lands here. The status is
                        // set to -1, while the response headers are kept.
                        ChartboostMediationNetworkingResult.JsonParsingFailure(
                            httpStatusCode = -1,
                            responseHeaders = response.headers(),
                            chartboostMediationError = ChartboostMediationError.CM_INTERNAL_ERROR,
                            cause = error
                        )
                    }
                    else -> {
                        ChartboostMediationNetworkingResult.Failure(
                            httpStatusCode = -1,
                            responseHeaders = response.headers(),
                            chartboostMediationError = ChartboostMediationError.CM_INTERNAL_ERROR,
                            cause = error
                        )
                    }
                }
            }
        } else {
            // The transformer's result is computed before the success check but is used only here.
            // Without it, the error falls back to CM_INTERNAL_ERROR.
            ChartboostMediationNetworkingResult.Failure(
                httpStatusCode = response.code(),
                responseHeaders = response.headers(),
                chartboostMediationError = failure?.chartboostMediationError
                    ?: ChartboostMediationError.CM_INTERNAL_ERROR
            )
        }
    }.onFailure {
        // Logs only the message of the exception that reached this point, before the exception is
        // converted below.
        LogController.e("Error making network request: ${it.message}")
    }.getOrElse {
        val error = when (it) {
            is UnknownHostException -> ChartboostMediationError.CM_NO_CONNECTIVITY
            else -> ChartboostMediationError.CM_UNKNOWN_ERROR
        }
        ChartboostMediationNetworkingResult.Failure(
            httpStatusCode = -1,
            responseHeaders = null,
            chartboostMediationError = error,
            cause = it
        )
    }
}
