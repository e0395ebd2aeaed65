/*
 * Posts a metrics body to the endpoint of the given event and returns the outcome as a
 * ChartboostMediationNetworkingResult. The caller chooses the endpoint through the event parameter
 * and supplies the body already built. The header map receives loadId, appSetId and queueId. The
 * response is then sorted: 2xx into Success or a decoding or internal Failure, non-2xx into
 * Failure with the mapped error. A Throwable raised inside the try is logged and returned as a
 * Failure with status -1 and no headers.
 */
package com.chartboost.heliumsdk.network

import com.chartboost.heliumsdk.domain.ChartboostMediationError
import com.chartboost.heliumsdk.network.model.ChartboostMediationHeaderMap
import com.chartboost.heliumsdk.network.model.ChartboostMediationNetworkingResult
import com.chartboost.heliumsdk.network.model.MetricsRequestBody
import com.chartboost.heliumsdk.utils.heliumJson
import com.chartboost.heliumsdk.utils.LogController
import java.net.UnknownHostException
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer

internal suspend inline fun trackEventSafeApiCall(
    event: Endpoints.Sdk.Event,
    loadId: String,
    appSetId: String,
    queueId: String,
    metricsRequestBody: MetricsRequestBody
): ChartboostMediationNetworkingResult<Unit> =
    try {
        // Unlike the impression and click calls, the header map here takes queueId as a third
        // argument, and the request body is forwarded unchanged.
        val response = ChartboostMediationNetworking.api.trackEvent(
            endpointWithHost = event.endpoint,
            chartboostMediationHeaderMap = ChartboostMediationHeaderMap.ChartboostMediationAdLifecycleHeaderMap(
                loadId,
                appSetId,
                queueId
            ),
            body = metricsRequestBody
        )
        // The mapped error is needed only when the response is not successful; if it is null,
        // CM_INTERNAL_ERROR is used instead.
        val networkError = NetworkErrorTransformer.transform(response)
        if (response.isSuccessful) {
            // Only a 200 response runs the decoder, and a null body is passed to it as an empty
            // string; any other 2xx, such as 204, gives Success with null data.
            try {
                ChartboostMediationNetworkingResult.Success(
                    response.code(),
                    response.headers(),
                    // Only a 200 response carries a body to decode.
                    if (response.code() == 200) {
                        heliumJson.decodeFromString(Unit.serializer().nullable, response.body() ?: "")
                    } else {
                        null
                    }
                )
            } catch (e: SerializationException) {
                // This catch precedes the Throwable catch, so decoding problems become
                // JsonParsingFailure; the status is reported as -1, but the response headers are
                // still attached.
                ChartboostMediationNetworkingResult.JsonParsingFailure(
                    -1,
                    response.headers(),
                    ChartboostMediationError.CM_INTERNAL_ERROR,
                    e
                )
            } catch (e: Throwable) {
                ChartboostMediationNetworkingResult.Failure(
                    -1,
                    response.headers(),
                    ChartboostMediationError.CM_INTERNAL_ERROR,
                    e
                )
            }
        } else {
            // Reached for every response where isSuccessful is false, for example a 500, and it
            // keeps that code.
            ChartboostMediationNetworkingResult.Failure(
                response.code(),
                response.headers(),
                networkError?.chartboostMediationError ?: ChartboostMediationError.CM_INTERNAL_ERROR
            )
        }
    } catch (t: Throwable) {
        LogController.e("Error making network request: " + t.message)
        ChartboostMediationNetworkingResult.Failure(
            httpStatusCode = -1,
            responseHeaders = null,
            chartboostMediationError = if (t is UnknownHostException) {
                // An UnknownHostException becomes no connectivity; all other Throwables become an
                // unknown error, and the exception is kept as the cause.
                ChartboostMediationError.CM_NO_CONNECTIVITY
            } else {
                ChartboostMediationError.CM_UNKNOWN_ERROR
            },
            cause = t
        )
    }
