package app.billperiod

/**
 * The status line shown above the bill period figures.
 */
data class StatusMessage(
    val description: String
)
