/*
 * Holds an overlay title and a subtitle that may carry styled text.
 */
package app.billperiod

data class InfoOverlay(
    val title: String,
    val subTitle: CharSequence
)
