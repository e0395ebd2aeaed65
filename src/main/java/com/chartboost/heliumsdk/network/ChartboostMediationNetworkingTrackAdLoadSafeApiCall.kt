/*
 * Sends an ad-load event to the SDK event endpoint and converts the outcome into a networking
 * result with no payload. The request body carries placement name, ad type, load ID, queue ID and
 * status. The lifecycle header map carries load ID, app set ID and queue ID. The response then
 * goes through the same mapping as the generic safe call: a 200 body is decoded as nullable Unit,
 * other 2xx codes give a null body, non-2xx codes become a Failure with the transformer's error,
 * and thrown exceptions become a Failure with status -1.
 */
package com.chartboost.heliumsdk.network

import com.chartboost.heliumsdk.domain.ChartboostMediationError
import com.chartboost.heliumsdk.network.model.AdLoadNotificationRequestBody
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
internal suspend fun trackAdLoadSafeApiCall(
    placementName: String,
    adType: String,
    loadId: String,
    queueId: String,
    status: String,
    appSetId: String,
): ChartboostMediationNetworkingResult<Unit> {
    // The request body is built inside runCatching, so an exception during construction is handled
    // by the same fallback as a network exception.
    return runCatching {
        val requestBody = AdLoadNotificationRequestBody(
            placementName,
            adType,
            loadId,
            queueId,
            status,
        )
        // appSetId travels in the header map, not in the request body.
        ChartboostMediationNetworking.api.trackAdLoad(
            Endpoints.Sdk.Event.ADLOAD.endpoint,
            ChartboostMediationHeaderMap.ChartboostMediationAdLifecycleHeaderMap(
                loadId,
                appSetId,
                queueId
            ),
            requestBody
        )
    }.mapCatching { response ->
        val failure = NetworkErrorTransformer.transform(response)
        // isSuccessful covers the whole 2xx range, so a 204 response still reaches this branch.
        if (response.isSuccessful) {
            runCatching {
                val code = response.code()
                val headers = response.headers()
                val body = if (response.code() == 200) {
                    // Decoding with a nullable Unit serializer keeps the result type at Unit. Only
                    // whether the parse succeeds matters, because a decoded value carries no data.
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
                    is SerializationException -> ChartboostMediationNetworkingResult.JsonParsingFailure(
                        httpStatusCode = -1,
                        responseHeaders = response.headers(),
                        chartboostMediationError = ChartboostMediationError.CM_INTERNAL_ERROR,
                        cause = error
                    )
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
            // For example, a 500 response keeps status 500 and its headers. The error is taken
            // from the transformer, or is CM_INTERNAL_ERROR if the transformer gives none.
            ChartboostMediationNetworkingResult.Failure(
                httpStatusCode = response.code(),
                responseHeaders = response.headers(),
                chartboostMediationError = failure?.chartboostMediationError
                    ?: ChartboostMediationError.CM_INTERNAL_ERROR
            )
        }
    }.onFailure {
        LogController.e("Error making network request: ${it.message}")
    }.getOrElse {
        // This is reached when the call, the body construction or the mapping above throws. The
        // exception is logged first, then an unresolved host maps to CM_NO_CONNECTIVITY and
        // everything else to CM_UNKNOWN_ERROR.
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
