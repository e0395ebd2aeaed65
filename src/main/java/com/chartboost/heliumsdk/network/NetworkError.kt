package com.chartboost.heliumsdk.network

import com.chartboost.heliumsdk.domain.ChartboostMediationError

/**
 * The error that a failed HTTP response maps to.
 */
data class NetworkError(val chartboostMediationError: ChartboostMediationError)
