/*
 * Sends an impression-tracking request for one auction and turns the outcome into a
 * ChartboostMediationNetworkingResult. It builds lifecycle headers from loadId and appSetId, puts
 * the auctionId in the body, and calls the shared api. A 2xx response becomes Success, or a
 * parsing or internal Failure if decoding its body throws. A non-2xx response becomes Failure with
 * the mapped error, and a Throwable raised inside the outer try is logged and returned as Failure
 * with status -1 and no headers.
 */
package com.chartboost.heliumsdk.network

import com.chartboost.heliumsdk.domain.ChartboostMediationError
import com.chartboost.heliumsdk.network.model.ChartboostMediationHeaderMap
import com.chartboost.heliumsdk.network.model.ChartboostMediationNetworkingResult
import com.chartboost.heliumsdk.network.model.ImpressionRequestBody
import com.chartboost.heliumsdk.utils.heliumJson
import com.chartboost.heliumsdk.utils.LogController
import java.net.UnknownHostException
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer

internal suspend fun trackChartboostImpressionSafeApiCall(
    auctionId: String,
    loadId: String,
    appSetId: String
): ChartboostMediationNetworkingResult<Unit> {
    // Both the request and the building of the result sit inside this try, so an exception thrown
    // before a response exists reaches the outer catch, which has no headers to report.
    try {
        val response = ChartboostMediationNetworking.api.trackChartboostImpression(
            endpointWithHost = Endpoints.Sdk.Event.HELIUM_IMPRESSION.endpoint,
            chartboostMediationHeaderMap = ChartboostMediationHeaderMap.ChartboostMediationAdLifecycleHeaderMap(
                loadId = loadId,
                appSetId = appSetId
            ),
            body = ImpressionRequestBody(
                auctionId = auctionId
            )
        )
        // The mapping is computed for every response but read only on the non-success path; a null
        // mapping there falls back to CM_INTERNAL_ERROR.
        val networkError = NetworkErrorTransformer.transform(response)
        if (response.isSuccessful) {
            // A 2xx code other than 200, such as 204, gives Success with null data; for a 200, a
            // null body is passed to the nullable Unit decoder as an empty string.
            return try {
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
                // This branch comes before the Throwable catch so decoding errors are reported as
                // JsonParsingFailure; the status becomes -1 instead of the real code, while the
                // headers are kept.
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
        }
        // Reached only when isSuccessful is false, for example on a 404, and it keeps that real
        // status code.
        return ChartboostMediationNetworkingResult.Failure(
            response.code(),
            response.headers(),
            networkError?.chartboostMediationError ?: ChartboostMediationError.CM_INTERNAL_ERROR
        )
    } catch (t: Throwable) {
        LogController.e("Error making network request: " + t.message)
        return ChartboostMediationNetworkingResult.Failure(
            httpStatusCode = -1,
            responseHeaders = null,
            chartboostMediationError = if (t is UnknownHostException) {
                // An UnknownHostException maps to no connectivity; every other Throwable maps to
                // an unknown error, with the exception kept as the cause.
                ChartboostMediationError.CM_NO_CONNECTIVITY
            } else {
                ChartboostMediationError.CM_UNKNOWN_ERROR
            },
            cause = t
        )
    }
}
