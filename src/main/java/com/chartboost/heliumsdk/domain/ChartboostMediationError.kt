/*
 * Lists the kinds of error a networking call can end in, from connectivity to client, server and
 * internal failures.
 */
package com.chartboost.heliumsdk.domain

/**
 * Errors that the networking calls report.
 */
enum class ChartboostMediationError {
    CM_INTERNAL_ERROR,
    CM_NO_CONNECTIVITY,
    CM_UNKNOWN_ERROR,
    CM_CLIENT_ERROR,
    CM_SERVER_ERROR,
}
