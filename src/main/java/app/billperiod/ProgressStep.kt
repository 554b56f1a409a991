/*
 * Holds one progress step's title and whether it is the current step.
 */
package app.billperiod

data class ProgressStep(
    val title: String,
    val current: Boolean
)
