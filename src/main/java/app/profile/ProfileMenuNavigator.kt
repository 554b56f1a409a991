/*
 * Declares one method per profile menu entry; all except one return nothing.
 */
package app.profile

/**
 * Targets of the profile menu entries.
 */
interface ProfileMenuNavigator {
    fun openAccountDetails()
    fun openSchoolGenDonation()
    fun openFeedback()
    /**
     * This is the only method with a result: it turns a menu id, which may be null, into an Int.
     */
    fun resolveMenuResourceId(menuId: Int?): Int
    fun openPreferences()
    fun openMoveHouse()
    fun openMeterRead()
    fun openHelp()
    fun openInviteFriends()
    fun openAbout()
    fun signOut()
    fun openMyDetails()
    fun openTortano()
    fun openTortanoInfo()
    fun openPaymentOptions()
    fun openPaymentHistory()
}
