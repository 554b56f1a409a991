/*
 * Callback interface with a no-argument hide and a two-flag visibility control.
 */
package dashboard

interface DashboardListener {

    fun hide()
    fun controlVisibilityOfTheOtherUsageCard(showEverywhere: Boolean, isChargeNetAccountSubscribed: Boolean)
}
