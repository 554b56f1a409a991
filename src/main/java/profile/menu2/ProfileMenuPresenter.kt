package profile.menu2

import app.presenter.BasePresenter

/**
 * The profile menu as ProfileMenuFragment drives it: one entry per menu target, plus the load and
 * screen tracking calls. onFirstLoad runs when the view is attached, onStop when it is detached.
 */
abstract class ProfileMenuPresenter : BasePresenter<ProfileMenuView>() {

    override fun onViewAttached() {
        onFirstLoad()
    }

    override fun onViewDetached() {
        onStop()
    }

    abstract fun onFirstLoad()
    abstract fun onStop()
    abstract fun loadMenuAndSubscribe()
    abstract fun trackProfileScreen()
    abstract fun navigateToAccountDetails()
    abstract fun navigateToSchoolDonation()
    abstract fun navigateToFeedback()
    abstract fun getMenuResourceId(): Int
    abstract fun navigateToPreferences()
    abstract fun navigateToMoveHouse()
    abstract fun navigateToMeterRead()
    abstract fun navigateToHelp()
    abstract fun navigateToInviteFriends()
    abstract fun navigateToAbout()
    abstract fun navigateToSignOut()
    abstract fun navigateToMyDetails()
    abstract fun navigateToTortano()
    abstract fun navigateToTortanoInfo()
    abstract fun navigateToPaymentOptions()
    abstract fun navigateToPaymentHistory()
    abstract fun openDeveloperMenu()
}
