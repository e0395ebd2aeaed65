/*
 * Turns an HTTP call that returns a raw string body into a typed networking result, so callers get
 * a success or failure value instead of an exception. The supplied call runs first. A 2xx response
 * is decoded into T when its status is exactly 200, and a non-2xx response becomes a Failure that
 * keeps its status and headers. Any exception from the call or from this mapping ends as a Failure
 * with status -1 and no headers. Because T is reified, the JSON serializer is resolved at each
 * inline call site.
 */
package com.chartboost.heliumsdk.network

import com.chartboost.heliumsdk.domain.ChartboostMediationError
import com.chartboost.heliumsdk.network.model.ChartboostMediationNetworkingResult
import com.chartboost.heliumsdk.utils.LogController
import com.chartboost.heliumsdk.utils.heliumJson
import kotlinx.serialization.SerializationException
import kotlinx.serialization.serializer
import retrofit2.Response
import java.net.UnknownHostException

/**
 * Creates a [ChartboostMediationNetworkingResult] from a [Response] returned by the API call.
 * Parses the HTTP response information into a [ChartboostMediationNetworkingResult] for the caller
 * to read from.
 */
@Suppress("SwallowedException")
internal suspend inline fun <reified T> safeApiCall(
    crossinline apiCall: suspend () -> Response<String>,
): ChartboostMediationNetworkingResult<T> {
    // mapCatching also catches exceptions thrown while mapping, including any from the error
    // transformer, so they reach the final getOrElse instead of escaping.
    return runCatching { apiCall() }.mapCatching { response ->
        val failure = NetworkErrorTransformer.transform(response)
        if (response.isSuccessful) {
            // A decode error becomes JsonParsingFailure and any other exception becomes Failure.
            // Both use status -1 and CM_INTERNAL_ERROR but keep the response headers.
            runCatching {
                val code = response.code()
                val headers = response.headers()
                val body =
                    if (response.code() == 200) {
                        heliumJson.decodeFromString(serializer<T?>(), response.body() ?: "")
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
            // For a non-2xx response such as 404, the status and headers are kept. The error comes
            // from the transformer, or is CM_INTERNAL_ERROR when the transformer gives none.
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
        // An unresolved host name maps to CM_NO_CONNECTIVITY, and anything else maps to
        // CM_UNKNOWN_ERROR.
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
