/*
 * Loads the profile menu, hands it to the attached view, and reloads it each time the account/site
 * event source emits. loadMenuAndSubscribe merges one initial fetch with a stream that fetches
 * again on every event. Each fetch first posts startLoading to the main looper, which shows the
 * spinner and renders whatever getProfileMenu() currently returns. Results are observed on
 * renderingScheduler, where they hide the spinner, then either render the menu or show the error,
 * and log a screen-load event. The navigation methods forward to the navigator, and most of them
 * log a call-to-action event first.
 */
package profile.menu2

import android.os.Handler
import android.os.Looper
import analytics.AnalyticsEvent2 as AnalyticsAction
import analytics.AnalyticsEvent
import analytics.AnalyticsEventParameter as AnalyticsEventParameterValue
import analytics.AnalyticsLogger as AnalyticsEventTracker
import analytics.AnalyticsParameter
import analytics.AnalyticsScreen
import errors.ApiError
import app.licenses.ui.LicensesEventSource
import app.profile3.DeveloperMenuDelegate
import app.profile3.ProfileMenuSource as SupportedProfileMenuProvider
import app.profile.ProfileMenuNavigator
import app.ui.util.ModelResult
import io.reactivex.Observable
import io.reactivex.Scheduler
import nz.co.sydedex.feature.account.profile.api.model.ProfileMenuResponse
import nz.co.sydedex.feature.account.profile.api.model.Section
import nz.co.sydedex.feature.account.profile.domain.model.ProfileMenuEntryViewModel
import profile.data.ProfileMenuSource

/**
 * Whenever searchEvents on getSelectedBillingAccountOrSiteChangesUseCase emits, the menu is
 * fetched again.
 */
class DefaultProfileMenuPresenter(
    private val getProfileMenuUseCase: ProfileMenuSource,
    private val supportedProfileMenuProvider: SupportedProfileMenuProvider,
    private val getSelectedBillingAccountOrSiteChangesUseCase: LicensesEventSource,
    private val renderingScheduler: Scheduler,
    private val navigator: ProfileMenuNavigator,
    private val analyticsEventTracker: AnalyticsEventTracker,
    private val developerMenuDelegate: DeveloperMenuDelegate
) : ProfileMenuPresenter() {

    override fun onFirstLoad() {
        loadMenuAndSubscribe()
    }

    override fun onStop() {
        // Nothing to do...
    }

    override fun loadMenuAndSubscribe() {
        // fetchProfileMenuWithLoading runs here while the merge arguments are evaluated, so the
        // loading post happens before subscribe is called.
        val subscription = Observable.merge(fetchProfileMenuWithLoading(), buildMenuStream())
            .observeOn(renderingScheduler)
            .subscribe(
                { model ->
                    view?.showLoading(false)
                    // The error is cleared before rendering, so a successful reload replaces an
                    // earlier error state.
                    if (model.isSuccess) {
                        view?.showError(null)
                        renderMenu(model.model)
                        trackScreenLoad(true)
                    } else {
                        // A failed ModelResult is a normal emission, so the stream stays
                        // subscribed and later events can still reload.
                        view?.showError(model.error)
                        trackScreenLoad(false)
                    }
                },
                { error ->
                    error.printStackTrace()
                    trackScreenLoad(false)
                    view?.showLoading(false)
                    // Every thrown error is shown as the same EmptyStateMessage, whatever the
                    // throwable was.
                    view?.showError(ApiError.EmptyStateMessage)
                }
            )
        // A previous subscription is not disposed here, so each call adds another one to the base
        // presenter's disposables.
        addDisposable(subscription)
    }

    override fun trackProfileScreen() {
        analyticsEventTracker.logScreen(AnalyticsScreen.PROFILE.screenName)
    }

    override fun navigateToAccountDetails() {
        trackCallToAction(AnalyticsEventParameterValue.CTA_ACCOUNT_DETAILS)
        navigator.openAccountDetails()
    }

    override fun navigateToSchoolDonation() {
        trackCallToAction(AnalyticsEventParameterValue.CTA_SCHOOL_GEN_DONATION)
        navigator.openSchoolGenDonation()
    }

    override fun navigateToFeedback() {
        trackCallToAction(AnalyticsEventParameterValue.CTA_FEEDBACK)
        navigator.openFeedback()
    }

    override fun getMenuResourceId(): Int {
        // Returns the navigator's result for a null argument and performs no navigation.
        return navigator.resolveMenuResourceId(null)
    }

    /**
     * No call-to-action event is logged here, and the same is true for help, about, sign-out and
     * payment history.
     */
    override fun navigateToPreferences() {
        navigator.openPreferences()
    }

    override fun navigateToMoveHouse() {
        trackCallToAction(AnalyticsEventParameterValue.CTA_MOVE_HOUSE)
        navigator.openMoveHouse()
    }

    override fun navigateToMeterRead() {
        trackCallToAction(AnalyticsEventParameterValue.CTA_SUBMIT_METER_READ)
        navigator.openMeterRead()
    }

    override fun navigateToHelp() {
        navigator.openHelp()
    }

    override fun navigateToInviteFriends() {
        trackCallToAction(AnalyticsEventParameterValue.CTA_INVITE_FRIENDS)
        navigator.openInviteFriends()
    }

    override fun navigateToAbout() {
        navigator.openAbout()
    }

    override fun navigateToSignOut() {
        navigator.signOut()
    }

    override fun navigateToMyDetails() {
        trackCallToAction(AnalyticsEventParameterValue.CTA_MY_DETAILS)
        navigator.openMyDetails()
    }

    override fun navigateToTortano() {
        trackCallToAction(AnalyticsEventParameterValue.CTA_TORTANO)
        navigator.openTortano()
    }

    override fun navigateToTortanoInfo() {
        // Both Tortano entries log the same call-to-action value, so analytics can't tell them
        // apart.
        trackCallToAction(AnalyticsEventParameterValue.CTA_TORTANO)
        navigator.openTortanoInfo()
    }

    override fun navigateToPaymentOptions() {
        trackCallToAction(AnalyticsEventParameterValue.CTA_PAYMENT_OPTIONS)
        navigator.openPaymentOptions()
    }

    override fun navigateToPaymentHistory() {
        navigator.openPaymentHistory()
    }

    override fun openDeveloperMenu() {
        developerMenuDelegate.open()
    }

    // -------------------------------------------------------------------------------------------
    // Helpers
    // -------------------------------------------------------------------------------------------

    // Reloads the menu whenever the selected billing account or site changes
    private fun buildMenuStream(): Observable<ModelResult<ProfileMenuResponse>> {
        // flatMap keeps earlier fetches running when a new event arrives, so overlapping fetches
        // can each emit, in the order they complete.
        return getSelectedBillingAccountOrSiteChangesUseCase.searchEvents()
            .flatMap {
                fetchProfileMenuWithLoading()
            }
    }

    private fun fetchProfileMenuWithLoading(): Observable<ModelResult<ProfileMenuResponse>> {
        // startLoading is posted rather than called, so it always runs on the main thread, even
        // when a search event arrives on another thread.
        Handler(Looper.getMainLooper()).post { startLoading() }
        return getProfileMenuUseCase.fetchProfileMenu()
    }

    private fun startLoading() {
        view?.showLoading(true)
        // The spinner shows over the menu returned by getProfileMenu(); if that is null, the
        // header is blank and the list is empty.
        renderMenu(getProfileMenuUseCase.getProfileMenu())
    }

    /**
     * Keeps only the response entries whose type matches a supported entry, in section order then
     * entry order. Example: sections [[A, B], [C]] with A and C supported gives [A, C]. A null
     * sections list gives an empty list.
     */
    private fun buildEntryViewModels(sections: List<Section>?): MutableList<ProfileMenuEntryViewModel> {
        val entryViewModels = mutableListOf<ProfileMenuEntryViewModel>()
        sections?.forEach { section ->
            section.entries.forEach { entry ->
                val supportedEntry = supportedProfileMenuProvider.getMenuEntries().find {
                    it.type == entry.type
                }
                supportedEntry?.let {
                    entryViewModels.add(
                        ProfileMenuEntryViewModel(
                            type = entry.type,
                            title = entry.title,
                            iconLeft = supportedEntry.iconLeft,
                            iconRight = supportedEntry.iconRight,
                            groupId = supportedEntry.groupId,
                            menuId = supportedEntry.menuId
                        )
                    )
                }
            }
        }
        return entryViewModels
    }

    private fun trackCallToAction(analyticsEventParameterValue: AnalyticsEventParameterValue) {
        analyticsEventTracker.logEvent(
            AnalyticsEvent(AnalyticsAction.CALL_TO_ACTION)
                .putString(AnalyticsParameter.CTA_NAME.paramName, analyticsEventParameterValue.value)
        )
    }

    /**
     * Runs on every emission, so each reload logs its own screen-load event.
     */
    private fun trackScreenLoad(isSuccess: Boolean) {
        analyticsEventTracker.logEvent(
            AnalyticsEvent(AnalyticsAction.SCREEN_LOAD)
                .putBoolean(AnalyticsParameter.LOAD_SUCCESS.paramName, isSuccess)
        )
    }

    private fun renderMenu(response: ProfileMenuResponse?) {
        // A null response still produces a call, with an empty entry list.
        view?.showProfileMenu(
            drdProfileMenu = response,
            entryList = buildEntryViewModels(response?.sections)
        )
    }
}
