/*
 * Tests the tracking calls end to end against AdServer, and also tests safeApiCall, makeResult and
 * the header maps on their own. Each tracking call builds its URL from Endpoints, its headers from
 * the header maps and its body as JSON, and returns a ChartboostMediationNetworkingResult.
 * Environment and HeliumSdk are process-wide objects, so stopServer resets the session id and test
 * mode that the header test changes, keeping later tests unaffected.
 */
package com.chartboost.heliumsdk.network

import adserver.AdServer
import com.chartboost.heliumsdk.HeliumSdk
import com.chartboost.heliumsdk.domain.ChartboostMediationError
import com.chartboost.heliumsdk.network.model.BannerSizeBody
import com.chartboost.heliumsdk.network.model.ChartboostMediationHeaderMap
import com.chartboost.heliumsdk.network.model.ChartboostMediationNetworkingResult
import com.chartboost.heliumsdk.network.model.ChartboostMediationNetworkingResult.Failure
import com.chartboost.heliumsdk.network.model.ChartboostMediationNetworkingResult.JsonParsingFailure
import com.chartboost.heliumsdk.network.model.ChartboostMediationNetworkingResult.Success
import com.chartboost.heliumsdk.network.model.MetricsRequestBody
import com.chartboost.heliumsdk.utils.Environment
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.MediaType
import okhttp3.ResponseBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Response
import java.io.File

@RunWith(RobolectricTestRunner::class)
class NetworkingTest {
    private lateinit var server: AdServer

    @Before
    fun startServer() {
        server = AdServer(File("stubs/strategies"))
        // Endpoints reads this property on every call, so each test's server gets that test's
        // requests.
        System.setProperty("ad.server.url", server.url())
    }

    @After
    fun stopServer() {
        server.stop()
        Environment.sessionId = null
        HeliumSdk.chartboostMediationInternal.testMode = false
    }

    /**
     * Checks a Success of the stand-in and returns the one request it received on the path.
     */
    private fun received(result: ChartboostMediationNetworkingResult<Unit>, path: String): AdServer.Request {
        // The cast fails the test with a ClassCastException if the call did not succeed.
        result as Success
        assertEquals(200, result.httpStatusCode)
        assertEquals("application/json", result.responseHeaders["Content-Type"])
        val requests = server.received(path)
        assertEquals(1, requests.size)
        // The app set id passed to each call comes back as the idfv header.
        assertEquals("app-set-1", requests[0].headers.getFirst("x-mediation-idfv"))
        // With no session, the session header is sent empty rather than left out.
        assertEquals("", requests[0].headers.getFirst("X-Helium-SessionID"))
        return requests[0]
    }

    @Test
    fun trackAdLoad() = runBlocking {
        val request = received(trackAdLoadSafeApiCall("main", "interstitial", "load-1", "queue-1", "loaded", "app-set-1"), "/v1/event/adload")
        assertEquals("load-1", request.headers.getFirst("X-Mediation-Load-ID"))
        assertEquals("queue-1", request.headers.getFirst("X-Mediation-Queue-ID"))
        // The JSON field order follows the constructor order of AdLoadNotificationRequestBody.
        assertEquals(
            """{"placementName":"main","adType":"interstitial","loadId":"load-1","queueId":"queue-1","status":"loaded"}""",
            request.body
        )
    }

    @Test
    fun trackAdaptiveBannerSize() = runBlocking {
        val request = received(trackAdaptiveBannerSizeSafeApiCall("load-2", "app-set-1", BannerSizeBody("auction-2", 320, 50)), "/v1/event/banner_size")
        // This call takes no queue id, so the header is absent, not empty.
        assertNull(request.headers.getFirst("X-Mediation-Queue-ID"))
        assertEquals("""{"auctionId":"auction-2","width":320,"height":50}""", request.body)
    }

    @Test
    fun trackImpression() = runBlocking {
        val request = received(trackChartboostImpressionSafeApiCall("auction-3", "load-3", "app-set-1"), "/v1/event/impression")
        assertEquals("load-3", request.headers.getFirst("X-Mediation-Load-ID"))
        assertEquals("""{"auctionId":"auction-3"}""", request.body)
    }

    @Test
    fun trackClick() = runBlocking {
        val request = received(trackClickSafeApiCall("auction-4", "load-4", "app-set-1"), "/v1/event/click")
        assertEquals("""{"auctionId":"auction-4"}""", request.body)
    }

    @Test
    fun trackEvent() = runBlocking {
        val body = MetricsRequestBody("auction-5", true, 120)
        // The event enum picks the path: SHOW posts to /v1/event/show.
        val request = received(trackEventSafeApiCall(Endpoints.Sdk.Event.SHOW, "load-5", "app-set-1", "queue-5", body), "/v1/event/show")
        assertEquals("queue-5", request.headers.getFirst("X-Mediation-Queue-ID"))
        assertEquals("""{"auctionId":"auction-5","isSuccess":true,"durationMs":120}""", request.body)
    }

    @Test
    fun unreachableServerAndUnknownPathFailInBothForms() = runBlocking {
        // Each lambda is one call, run against both failing URLs below.
        val calls = listOf<suspend () -> ChartboostMediationNetworkingResult<Unit>>(
            { trackAdLoadSafeApiCall("main", "banner", "load-6", "queue-6", "loaded", "app-set-1") },
            { trackClickSafeApiCall("auction-6", "load-6", "app-set-1") },
            { trackChartboostImpressionSafeApiCall("auction-6", "load-6", "app-set-1") },
        )
        for (call in calls) {
            // Names under .invalid never resolve, so the call fails before any HTTP status exists
            // and comes back with -1.
            System.setProperty("ad.server.url", "http://server.invalid")
            val offline = call() as Failure
            assertEquals(-1, offline.httpStatusCode)
            assertEquals(ChartboostMediationError.CM_NO_CONNECTIVITY, offline.chartboostMediationError)

            // A path prefix the server doesn't serve, which gives a real 404 response.
            System.setProperty("ad.server.url", server.url() + "/unknown")
            val notFound = call() as Failure
            assertEquals(404, notFound.httpStatusCode)
            assertEquals(ChartboostMediationError.CM_CLIENT_ERROR, notFound.chartboostMediationError)
        }
    }

    /**
     * Builds a canned Response. 2xx statuses succeed with the body as given; others become error
     * responses whose JSON body is empty when null is passed.
     */
    private fun status(code: Int, body: String?): Response<String> =
        if (code in 200..299) {
            Response.success(code, body)
        } else {
            Response.error(code, ResponseBody.create(MediaType.get("application/json"), body ?: ""))
        }

    @Test
    fun safeApiCallDecodesOrFails() = runBlocking {
        // A 2xx body is decoded into the requested type.
        val decoded = safeApiCall<JsonObject> { status(200, """{"id":"a1"}""") } as Success
        assertEquals("a1", decoded.body!!["id"]!!.jsonPrimitive.content)

        // A 204 with no body is still a Success, with a null body rather than a parse failure.
        val noContent = safeApiCall<JsonObject> { status(204, null) } as Success
        assertEquals(204, noContent.httpStatusCode)
        assertNull(noContent.body)

        val serverError = safeApiCall<JsonObject> { status(503, "down") } as Failure
        assertEquals(503, serverError.httpStatusCode)
        assertEquals(ChartboostMediationError.CM_SERVER_ERROR, serverError.chartboostMediationError)

        // Undecodable text on a 200 is a JsonParsingFailure, not a Failure, and carries -1 instead
        // of the HTTP status.
        val badJson = safeApiCall<JsonObject> { status(200, "not json") } as JsonParsingFailure
        assertEquals(-1, badJson.httpStatusCode)
        assertEquals(ChartboostMediationError.CM_INTERNAL_ERROR, badJson.chartboostMediationError)

        // An exception from the block itself is caught and becomes CM_UNKNOWN_ERROR.
        val thrown = safeApiCall<JsonObject> { throw IllegalStateException("boom") } as Failure
        assertEquals(ChartboostMediationError.CM_UNKNOWN_ERROR, thrown.chartboostMediationError)
    }

    @Test
    fun makeResultGivesTheSameOutcomes() {
        // The second argument is the mapped error; null stands for a successful response.
        val decoded = ChartboostMediationNetworkingResult.makeResult<JsonObject>(status(200, """{"id":"a2"}"""), null) as Success
        assertEquals("a2", decoded.body!!["id"]!!.jsonPrimitive.content)
        assertNull((ChartboostMediationNetworkingResult.makeResult<JsonObject>(status(204, null), null) as Success).body)

        val notFound = status(404, "")
        // Here the caller passes in the NetworkErrorTransformer mapping of the same response.
        val failure = ChartboostMediationNetworkingResult.makeResult<JsonObject>(notFound, NetworkErrorTransformer.transform(notFound)) as Failure
        assertEquals(404, failure.httpStatusCode)
        assertEquals(ChartboostMediationError.CM_CLIENT_ERROR, failure.chartboostMediationError)

        // A truncated body such as { can't be decoded, so the result is a JsonParsingFailure.
        assertTrue(ChartboostMediationNetworkingResult.makeResult<JsonObject>(status(200, "{"), null) is JsonParsingFailure)
    }

    @Test
    fun headerMapsCarrySessionAndDebugHeaders() {
        // Checked first, while Environment.sessionId is still null, so the header is an empty
        // string.
        assertEquals("", ChartboostMediationHeaderMap.ChartboostQueueRequestMediationHeaderMap("q1", "as1")["X-Helium-SessionID"])

        Environment.sessionId = "session-1"
        // With test mode on, every map adds X-Helium-Debug holding the app id.
        HeliumSdk.chartboostMediationInternal.testMode = true
        HeliumSdk.chartboostMediationInternal.appId = "app-1"
        val maps = listOf(
            ChartboostMediationHeaderMap.ChartboostBidRequestMediationHeaderMap("60", "l1", "as1"),
            ChartboostMediationHeaderMap.ChartboostQueueRequestMediationHeaderMap("q1", "as1"),
            ChartboostMediationHeaderMap.ChartboostMediationAppConfigHeaderMap("hash-1", "as1"),
            ChartboostMediationHeaderMap.ChartboostMediationAdLifecycleHeaderMap(null, "as1"),
        )
        for (map in maps) {
            assertEquals("session-1", map["X-Helium-SessionID"])
            assertEquals("as1", map["x-mediation-idfv"])
            assertEquals("app-1", map["X-Helium-Debug"])
        }
        // Each map type also adds its own header, taken from its first argument.
        assertEquals("60", maps[0]["X-Helium-Ratelimit-Reset"])
        assertEquals("q1", maps[1]["X-Mediation-Queue-ID"])
        assertEquals("hash-1", maps[2]["x-helium-sdk-init-hash"])
        assertEquals(HeliumSdk.getVersion(), maps[2]["X-Helium-SDK-Version"])
        assertEquals("Android", maps[2]["X-Helium-Device-OS"])
        assertEquals(setOf("x-mediation-idfv", "X-Helium-SessionID", "X-Helium-Debug"), maps[3].keys)
    }
}
