/*
 * Carries out each ProfileNavigator action with one NavigationController call, except back, which
 * finishes the activity that ActivityTracker reports as current. Several names differ from the
 * controller calls they make: billing opens bills, billing history opens payment history, help
 * opens the help centre, and school donation and Tortano details open the school-gen donation and
 * Tortano info screens.
 */
package app.profilenavigation

import app.activity.ActivityTracker
import app.navigation.NavigationController

/**
 * The profile screens' navigation over NavigationController; back closes the current screen.
 */
class ProfileNavigatorImpl(
    private val currentActivityProvider: ActivityTracker,
    private val navigationController: NavigationController
) : ProfileNavigator {

    /**
     * When no activity is current, the call is skipped and back does nothing.
     */
    override fun navigateBack() {
        currentActivityProvider.currentActivity?.finish()
    }

    override fun navigateToEmail(emailID: String?) = navigationController.openEmail(emailID)

    override fun navigateToPostalAddress() = navigationController.openPostalAddress()

    override fun resolveMenuResourceId(menuId: Int?): Int = navigationController.resolveMenuResourceId(menuId)

    override fun openBilling() = navigationController.openBills()

    /**
     * Billing history maps to the controller's payment history screen.
     */
    override fun openBillingHistory() = navigationController.openPaymentHistory()

    override fun openFeedback() = navigationController.openFeedback()

    override fun openHelp() = navigationController.openHelpCentre()

    override fun openInviteFriends() = navigationController.openInviteFriends()

    override fun openMoveHouse() = navigationController.openMoveHouse()

    override fun openMyDetails() = navigationController.openMyDetails()

    override fun openPaymentOptions() = navigationController.openPaymentOptions()

    override fun openProfile() = navigationController.openProfile()

    // Referring a friend is the invite-friends screen.
    override fun openRefer() = navigationController.openInviteFriends()

    /**
     * School donation maps to the controller's school-gen donation screen.
     */
    override fun openSchoolDonation() = navigationController.openSchoolGenDonation()

    override fun openSettings() = navigationController.openSettings()

    override fun openSubmitMeterRead() = navigationController.openMeterRead()

    override fun openTortano() = navigationController.openTortano()

    /**
     * Tortano details map to the controller's Tortano info screen.
     */
    override fun openTortanoDetails() = navigationController.openTortanoInfo()
}
