package com.chartboost.heliumsdk.network.model

import kotlinx.serialization.Serializable

/**
 * One metrics event: its auction, whether it succeeded and how long it took.
 */
@Serializable
data class MetricsRequestBody(
    val auctionId: String,
    val isSuccess: Boolean,
    val durationMs: Long,
)
