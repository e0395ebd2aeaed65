package com.chartboost.heliumsdk.network.model

import com.chartboost.heliumsdk.domain.ChartboostMediationError
import com.chartboost.heliumsdk.network.NetworkError
import com.chartboost.heliumsdk.utils.heliumJson
import kotlinx.serialization.SerializationException
import kotlinx.serialization.serializer
import okhttp3.Headers
import retrofit2.Response

/**
 * Result of a custom network call.
 *
 * [Success] signifies a successful network call.
 * [Failure] and [JsonParsingFailure] represent error cases during a network call.
 */
internal sealed class ChartboostMediationNetworkingResult<out T> {
    /**
     * Successful result from network call, includes body [T].
     */
    class Success<T>(val httpStatusCode: Int, val responseHeaders: Headers, val body: T?) : ChartboostMediationNetworkingResult<T>()

    /**
     * For HTTP errors such as 404, 500, 400, etc., and other errors during the call.
     */
    class Failure(
        val httpStatusCode: Int, val responseHeaders: Headers?, val chartboostMediationError: ChartboostMediationError,
        val cause: Throwable? = null
    ) : ChartboostMediationNetworkingResult<Nothing>()

    /**
     * For any error during JSON parsing.
     */
    class JsonParsingFailure(
        val httpStatusCode: Int, val responseHeaders: Headers, val chartboostMediationError: ChartboostMediationError,
        val cause: SerializationException
    ) : ChartboostMediationNetworkingResult<Nothing>()

    companion object {
        /**
         * This method constructs a [ChartboostMediationNetworkingResult] from a [Response] object.
         */
        inline fun <reified T> makeResult(
            response: Response<String>,
            error: NetworkError?
        ): ChartboostMediationNetworkingResult<T> {
            // Any 2xx code counts as successful here. Other codes skip body parsing entirely.
            return if (response.isSuccessful) {
                try {
                    Success(
                        response.code(),
                        response.headers(),
                        when (response.code()) {
                            // Only 200 has its body decoded. A missing body is decoded as an empty
                            // string, so parsing decides the outcome.
                            200 -> {
                                heliumJson.decodeFromString(serializer<T>(), response.body() ?: "")
                            }
                            else -> {
                                // Other 2xx codes, such as 204, yield a Success whose body is
                                // null.
                                null
                            }
                        }
                    )
                } catch (jsonException: SerializationException) {
                    // Code -1 marks a local parsing failure on a successful HTTP response, as
                    // opposed to an HTTP error code.
                    JsonParsingFailure(-1, response.headers(), ChartboostMediationError.CM_INTERNAL_ERROR, jsonException)
                } catch (error: Throwable) {
                    Failure(-1, response.headers(), ChartboostMediationError.CM_INTERNAL_ERROR, error)
                }
            } else {
                // A non-2xx response keeps its HTTP code. With no NetworkError supplied, it maps
                // to CM_INTERNAL_ERROR, and no throwable is attached.
                Failure(
                    response.code(),
                    response.headers(),
                    error?.chartboostMediationError ?: ChartboostMediationError.CM_INTERNAL_ERROR
                )
            }
        }
    }
}
