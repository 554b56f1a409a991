package app.tabs

/**
 * Opens the home screen's tabs and the screens the home screen shows over them.
 */
interface TopLevelTabNavigator {
    fun showSubmitMeterRead()
    fun openProducts()
    fun openBills()
    fun openRewards()
    fun openAccount()
    fun openNotifications()
    fun openProfile()
    fun openHelpCentre()
    fun openAddonsTab()
    fun showAddons()
    fun openSettings()
    fun showAlraVoOffers()
    fun openPrimaryAction()
}
