package com.chartboost.heliumsdk.utils

import kotlinx.serialization.json.Json

/**
 * The one Json instance for request bodies and responses.
 */
internal val heliumJson = Json { ignoreUnknownKeys = true }
