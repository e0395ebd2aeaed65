package com.chartboost.heliumsdk.network.model

import kotlinx.serialization.Serializable

/**
 * An impression of the auction's winning ad.
 */
@Serializable
data class ImpressionRequestBody(
    val auctionId: String,
)
