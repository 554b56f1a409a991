/*
 * Holds a ratio together with left and right titles for a status bar.
 */
package app.billperiod

data class StatusBar(
    val ratio: Float,
    val leftTitle: String,
    val rightTitle: String
)
