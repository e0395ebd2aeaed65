/*
 * Sends a click-tracking request for one auction and returns the outcome as a
 * ChartboostMediationNetworkingResult. The whole function is a single try expression, so the value
 * of each if/else or catch branch is the result. Headers come from loadId and appSetId, and the
 * body carries only the auctionId. A 2xx response gives Success unless decoding throws, a non-2xx
 * response gives Failure with the mapped error, and a Throwable raised inside the try is logged
 * and turned into a status -1 Failure.
 */
package com.chartboost.heliumsdk.network

import com.chartboost.heliumsdk.domain.ChartboostMediationError
import com.chartboost.heliumsdk.network.model.ChartboostMediationHeaderMap
import com.chartboost.heliumsdk.network.model.ChartboostMediationNetworkingResult
import com.chartboost.heliumsdk.network.model.SimpleTrackingRequestBody
import com.chartboost.heliumsdk.utils.heliumJson
import com.chartboost.heliumsdk.utils.LogController
import java.net.UnknownHostException
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer

internal suspend inline fun trackClickSafeApiCall(auctionId: String, loadId: String, appSetId: String): ChartboostMediationNetworkingResult<Unit> =
    try {
        // If this call throws, there is no response, so the outer catch reports null headers.
        val response = ChartboostMediationNetworking.api.trackClick(
            endpointWithHost = Endpoints.Sdk.Event.CLICK.endpoint,
            chartboostMediationHeaderMap = ChartboostMediationHeaderMap.ChartboostMediationAdLifecycleHeaderMap(
                loadId = loadId,
                appSetId = appSetId
            ),
            body = SimpleTrackingRequestBody(
                auctionId = auctionId
            )
        )
        // This is evaluated before the success check even though only the else branch uses it.
        val networkError = NetworkErrorTransformer.transform(response)
        if (response.isSuccessful) {
            // For 200 the body, or an empty string when it is null, is decoded as nullable Unit;
            // any other 2xx, for example 204, yields Success with null data and nothing is
            // decoded.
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
                // A SerializationException is matched before the Throwable catch, so a bad body
                // gives JsonParsingFailure; either way the code is replaced by -1 while the
                // response headers remain.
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
            // A non-2xx response keeps its real code; when the transformer gives no mapped error,
            // CM_INTERNAL_ERROR is used.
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
                // Only UnknownHostException is treated as lost connectivity; any other Throwable
                // becomes CM_UNKNOWN_ERROR.
                ChartboostMediationError.CM_NO_CONNECTIVITY
            } else {
                ChartboostMediationError.CM_UNKNOWN_ERROR
            },
            cause = t
        )
    }
