/*
 * Pairs each button display style with a lowercase string name.
 */
package app.billperiod

enum class ButtonDisplayType(val displayType: String) {
    LINK("link"),
    CTA("cta")
}
