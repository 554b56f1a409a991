/*
 * Holds a button's display style, type and label; each may be null.
 */
package app.billperiod

data class ButtonInfo(
    val displayType: ButtonDisplayType?,
    val buttonType: ButtonType2?,
    val buttonLabel: String?
)
