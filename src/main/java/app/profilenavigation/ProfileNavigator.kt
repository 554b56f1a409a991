/*
 * Declares the actions of the profile screens, in the profilenavigation package's terms.
 * ProfileNavigatorImpl maps each one to a NavigationController call.
 */
package app.profilenavigation

/**
 * Targets of the profile screens (the enhanced profile menu and account settings).
 */
interface ProfileNavigator {
    fun navigateBack()
    fun navigateToEmail(emailID: String?)
    fun navigateToPostalAddress()
    /**
     * This is the only member that returns a value; the implementation passes the menu id, null
     * included, straight to NavigationController.
     */
    fun resolveMenuResourceId(menuId: Int?): Int
    fun openBilling()
    fun openBillingHistory()
    fun openFeedback()
    fun openHelp()
    fun openInviteFriends()
    fun openMoveHouse()
    fun openMyDetails()
    fun openPaymentOptions()
    fun openProfile()
    fun openRefer()
    fun openSchoolDonation()
    fun openSettings()
    fun openSubmitMeterRead()
    fun openTortano()
    fun openTortanoDetails()
}
