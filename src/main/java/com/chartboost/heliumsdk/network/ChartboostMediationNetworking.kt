/*
 * Builds one Retrofit client, lazily on first access, and declares the POST calls that send
 * tracking events. Each call takes a full URL, a header map whose entries become request headers,
 * and a serializable body. The suspend functions return the raw Response with its body as a
 * String, so status handling is left to the code that calls them.
 */
package com.chartboost.heliumsdk.network

import com.chartboost.heliumsdk.network.model.AdLoadNotificationRequestBody
import com.chartboost.heliumsdk.network.model.BannerSizeBody
import com.chartboost.heliumsdk.network.model.ChartboostMediationHeaderMap
import com.chartboost.heliumsdk.network.model.ImpressionRequestBody
import com.chartboost.heliumsdk.network.model.MetricsRequestBody
import com.chartboost.heliumsdk.network.model.SimpleTrackingRequestBody
import com.chartboost.heliumsdk.utils.heliumJson
import okhttp3.MediaType
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Url

internal object ChartboostMediationNetworking {
    /**
     * Every call takes its full URL, so the base URL here is never used.
     */
    val api: ChartboostMediationApi by lazy {
        // Converter order matters: Retrofit asks the factories in turn. The scalars factory reads
        // each Response<String> body as plain text. The data-class request bodies, which it can't
        // handle, fall through to the kotlinx JSON converter built on heliumJson.
        Retrofit.Builder()
            .baseUrl("http://localhost/")
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(heliumJson.asConverterFactory(MediaType.get("application/json")))
            .build()
            .create(ChartboostMediationApi::class.java)
    }
}

internal interface ChartboostMediationApi {
    @POST
    suspend fun trackAdLoad(
        @Url endpointWithHost: String,
        @HeaderMap chartboostMediationHeaderMap: ChartboostMediationHeaderMap,
        @Body body: AdLoadNotificationRequestBody,
    ): Response<String>

    @POST
    suspend fun trackAdaptiveBannerSize(
        @Url endpointWithHost: String,
        @HeaderMap chartboostMediationHeaderMap: ChartboostMediationHeaderMap,
        @Body body: BannerSizeBody,
    ): Response<String>

    @POST
    suspend fun trackChartboostImpression(
        @Url endpointWithHost: String,
        @HeaderMap chartboostMediationHeaderMap: ChartboostMediationHeaderMap,
        @Body body: ImpressionRequestBody,
    ): Response<String>

    @POST
    suspend fun trackClick(
        @Url endpointWithHost: String,
        @HeaderMap chartboostMediationHeaderMap: ChartboostMediationHeaderMap,
        @Body body: SimpleTrackingRequestBody,
    ): Response<String>

    @POST
    suspend fun trackEvent(
        @Url endpointWithHost: String,
        @HeaderMap chartboostMediationHeaderMap: ChartboostMediationHeaderMap,
        @Body body: MetricsRequestBody,
    ): Response<String>
}
