package com.chartboost.heliumsdk.network.model

import kotlinx.serialization.Serializable

/**
 * A tracking event, such as a click, of the auction's ad.
 */
@Serializable
data class SimpleTrackingRequestBody(
    val auctionId: String,
)
