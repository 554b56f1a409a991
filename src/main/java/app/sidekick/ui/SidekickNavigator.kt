/*
 * Callbacks the widget factory fires for the info dialog, refresh, hide, details and button-driven
 * navigation.
 */
package app.sidekick.ui

interface SidekickNavigator {
    fun showInfoDialog(title: String, description: CharSequence)
    fun openDetails()
    fun hide()
    fun refresh()
    fun onBillInsightClick()
    fun onMyProductsClick()
    fun onCurrentBillPeriodElectricityClick()
}
