package com.chartboost.heliumsdk.network.model

import kotlinx.serialization.Serializable

/**
 * The outcome of one ad load.
 */
@Serializable
data class AdLoadNotificationRequestBody(
    val placementName: String,
    val adType: String,
    val loadId: String,
    val queueId: String,
    val status: String,
)
