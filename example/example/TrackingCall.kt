/*
 * Bridges the suspending click-tracking call to Java callers. runBlocking holds the calling thread
 * until the call returns. Because the when is used as a value, it must cover every result type,
 * and it turns each one into a line of text.
 */
package example

import com.chartboost.heliumsdk.network.model.ChartboostMediationNetworkingResult
import com.chartboost.heliumsdk.network.trackClickSafeApiCall
import kotlinx.coroutines.runBlocking

/**
 * The example's one tracking call, as the rest of the SDK would make it.
 */
object TrackingCall {
    @JvmStatic
    fun trackClick(auctionId: String, loadId: String, appSetId: String): String = runBlocking {
        when (val result = trackClickSafeApiCall(auctionId, loadId, appSetId)) {
            is ChartboostMediationNetworkingResult.Success -> "Success, HTTP ${result.httpStatusCode}"
            is ChartboostMediationNetworkingResult.Failure -> "Failure, HTTP ${result.httpStatusCode}, ${result.chartboostMediationError}"
            is ChartboostMediationNetworkingResult.JsonParsingFailure -> "Bad JSON, ${result.cause.message}"
        }
    }
}
