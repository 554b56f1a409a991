/*
 * Loads the profile menu model and routes menu taps to ProfileNavigator, logging analytics for
 * screen loads and for some call-to-action taps. refreshMenu merges an immediate load with a
 * stream that reloads the menu each time LicensesEventSource.searchEvents emits. Every loaded
 * result is written to menuState on renderingScheduler. Only the latest refresh subscription is
 * kept, in menuDisposable, so a new refresh cancels the previous one. The navigation methods are
 * independent of the loaded state.
 */
package app.profile2

import analytics.AnalyticsEvent
import analytics.AnalyticsEvent2
import analytics.AnalyticsEventParameter
import analytics.AnalyticsLogger
import analytics.AnalyticsParameter
import app.profile3.DeveloperMenuDelegate
import app.profile3.ProfileEnhancementMenuSource
import app.licenses.ui.LicensesEventSource
import app.state.BaseViewModel
import app.state.Result
import app.state.emptyState
import app.state.setContent
import app.state.setFailure
import app.state.setSuccess
import apicache.ApiDataResult
import errors.ApiError
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import nz.co.sydedex.feature.account.profileenhancement.model.MenuEntry
import nz.co.sydedex.feature.account.profileenhancement.model.ProfileMenuModel
import profile.data2.ProfileRepository
import app.profilenavigation.ProfileNavigator
import kotlinx.coroutines.flow.MutableStateFlow as StateHolder

class ProfileMenuViewModel(
        private val repository: ProfileRepository,
        private val profileEnhancementNavigationProvider: ProfileEnhancementMenuSource,
        private val getSelectedBillingAccountOrSiteChangesUseCase: LicensesEventSource,

        private val computationScheduler: Scheduler,
        private val renderingScheduler: Scheduler,

        private val navigator: ProfileNavigator,
        private val analyticsEventTracker: AnalyticsLogger,

        private val developerMenuDelegate: DeveloperMenuDelegate

) : BaseViewModel() {

    /**
     * Set to success when a refresh starts, then takes one content value per loaded menu, or
     * EmptyStateMessage on the first error.
     */
    val menuState: StateHolder<Result<ProfileMenuState>> = emptyState()

    /**
     * Holds the latest refresh subscription. Disposing it first in refreshMenu stops an older
     * event stream from also writing menuState and logging screen loads.
     */
    private var menuDisposable: Disposable? = null

    data class ProfileMenuState(
            val data: ProfileMenuModel? = null
    )

    /**
     * Read straight from ProfileEnhancementMenuSource; it may be null and does not depend on
     * menuState.
     */
    fun getMenuEntries(): List<MenuEntry>? {
        return profileEnhancementNavigationProvider.getMenuEntries()
    }

    private fun loadProfileMenu(): Observable<ApiDataResult<ProfileMenuModel>> {
        return repository.getProfileMenu(true)

    }

    /**
     * flatMap starts a new getProfileMenu(true) for every event and merges them all, so an earlier
     * reload is not cancelled when a later event arrives.
     */
    private fun buildMenuStream(): Observable<ApiDataResult<ProfileMenuModel>> {
        return getSelectedBillingAccountOrSiteChangesUseCase
                .searchEvents()
                .flatMap { loadProfileMenu() }
    }


    fun refreshMenu() {
        menuDisposable?.dispose()
        menuState.setSuccess()

        // Example: the initial load plus two later events gives three emissions, three content
        // updates and three SCREEN_LOAD events with success true. An error from either source ends
        // the merged stream, so later events trigger no reload until refreshMenu runs again.
        val disposable = Observable.merge(loadProfileMenu(), buildMenuStream())
                .observeOn(renderingScheduler)
                .subscribeOn(computationScheduler)
                .subscribe({ result ->
                    trackScreenLoad(true)
                    menuState.setContent(ProfileMenuState(data = result.model))
                }, { e ->
                    e.printStackTrace()
                    trackScreenLoad(false)
                    menuState.setFailure(ApiError.EmptyStateMessage)
                })
        track(disposable)
        menuDisposable = disposable

    }

    /**
     * Logs CALL_TO_ACTION with the parameter's value as CTA_NAME; callers log it before calling
     * the navigator.
     */
    private fun trackCallToAction(analyticsEventParameterValue: AnalyticsEventParameter) {
        analyticsEventTracker.logEvent(AnalyticsEvent(AnalyticsEvent2.CALL_TO_ACTION)
                .putString(AnalyticsParameter.CTA_NAME.paramName, analyticsEventParameterValue.value))
    }

    private fun trackScreenLoad(isSuccess: Boolean) {
        analyticsEventTracker.logEvent(AnalyticsEvent(AnalyticsEvent2.SCREEN_LOAD)
                .putBoolean(AnalyticsParameter.LOAD_SUCCESS.paramName, isSuccess))
    }

    fun resolveMenuResourceId(): Int {
        return navigator.resolveMenuResourceId(null)
    }

    /**
     * Settings, help, billing, profile, billing history and refer open with no CALL_TO_ACTION
     * event; the other navigation methods log one first.
     */
    fun navigateSettings() {
        navigator.openSettings()
    }

    fun navigateToMoveHouse() {
        trackCallToAction(AnalyticsEventParameter.CTA_MOVE_HOUSE)
        navigator.openMoveHouse()
    }

    fun navigateToHelp() {
        navigator.openHelp()
    }

    fun navigateToInviteFriends() {
        trackCallToAction(AnalyticsEventParameter.CTA_INVITE_FRIENDS)
        navigator.openInviteFriends()
    }

    fun navigateToBilling() {
        navigator.openBilling()
    }

    fun navigateToProfile() {
        navigator.openProfile()
    }

    fun navigateToPaymentOptions() {
        trackCallToAction(AnalyticsEventParameter.CTA_PAYMENT_OPTIONS)
        navigator.openPaymentOptions()
    }

    fun navigateToBillingHistory() {
        navigator.openBillingHistory()
    }

    fun navigateToSubmitMeterRead() {
        trackCallToAction(AnalyticsEventParameter.CTA_SUBMIT_METER_READ)
        navigator.openSubmitMeterRead()
    }

    fun navigateToMyDetails() {
        trackCallToAction(AnalyticsEventParameter.CTA_MY_DETAILS)
        navigator.openMyDetails()
    }

    /**
     * Logging out goes through DeveloperMenuDelegate, not the navigator.
     */
    fun logOut() {
        developerMenuDelegate.logOut()
    }

    fun navigateToTortano() {
        trackCallToAction(AnalyticsEventParameter.CTA_TORTANO)
        navigator.openTortano()
    }

    /**
     * Both Tortano routes log the same CTA_TORTANO event.
     */
    fun navigateToTortanoDetails() {
        trackCallToAction(AnalyticsEventParameter.CTA_TORTANO)
        navigator.openTortanoDetails()
    }

    fun navigateToRefer() {
        navigator.openRefer()
    }

    fun navigateToSchoolDonation() {
        trackCallToAction(AnalyticsEventParameter.CTA_SCHOOL_GEN_DONATION)
        navigator.openSchoolDonation()
    }

    fun navigateToFeedback() {
        trackCallToAction(AnalyticsEventParameter.CTA_FEEDBACK)
        navigator.openFeedback()
    }
}
