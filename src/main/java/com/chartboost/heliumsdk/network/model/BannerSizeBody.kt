package com.chartboost.heliumsdk.network.model

import kotlinx.serialization.Serializable

/**
 * The size that an adaptive banner of the auction was shown at.
 */
@Serializable
data class BannerSizeBody(
    val auctionId: String,
    val width: Int,
    val height: Int,
)
