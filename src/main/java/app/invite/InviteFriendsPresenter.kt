/*
 * Loads invite-friends data as soon as the view attaches and renders the outcome, logging a
 * screen-load analytics event with a success flag for every fetch. The repository stream is
 * observed on the rendering scheduler, and its disposable is passed to addTo. A successful result
 * shows the model. An unsuccessful result, or an error emission, hides loading and shows an error
 * instead. Call-to-action tracking, screen-open tracking and URL opening are thin pass-throughs to
 * the analytics tracker and the navigator.
 */
package app.invite

import analytics.AnalyticsEvent
import analytics.AnalyticsEvent2 as AnalyticsEventType
import analytics.AnalyticsParameter
import analytics.AnalyticsScreen
import analytics.AnalyticsLogger as AnalyticsTracker
import analytics.AnalyticsEventParameter as CallToActionEventParamValue
import errors.ApiError
import app.ui.util.ModelResult
import invite.InviteFriendsRepository
import io.reactivex.Scheduler
import nz.co.selvovik.invite.domain.model.InviteFriendsModel

class InviteFriendsPresenter(
    private val repository: InviteFriendsRepository,
    private val navigator: InviteFriendsNavigator,
    private val renderingScheduler: Scheduler,
    private val analyticsEventTracker: AnalyticsTracker
) : InviteFriendsPresenterBase() {

    override fun onViewAttached() {
        loadInvite()
    }

    override fun onViewDetached() {
    }

    override fun loadInvite() {
        // Loading is turned on before subscribing, and both completion handlers below turn it off
        // again.
        view?.showLoading(true)
        repository.fetchFriendsResult()
            .observeOn(renderingScheduler)
            .subscribe(
                { onInviteFriendsReceived(it) },
                { onInviteFetchFailure() }
            )
            .addTo()
    }

    /**
     * Runs for error emissions, whose throwable is ignored, so a fixed empty-state message is
     * shown rather than a specific error.
     */
    private fun onInviteFetchFailure() {
        trackLoadResult(false)
        view?.showLoading(false)
        view?.showError(ApiError.EmptyStateMessage)
    }

    private fun onInviteFriendsReceived(result: ModelResult<InviteFriendsModel>) {
        view?.showLoading(false)
        // The model is force-unwrapped here, so a result reporting success must carry a non-null
        // model or this throws.
        if (result.isSuccess()) {
            trackLoadResult(true)
            view?.showInviteFriends(result.model!!)
        } else {
            trackLoadResult(false)
            view?.showError(result.error)
        }
    }

    override fun trackCallToAction(analyticsEventParameterValue: CallToActionEventParamValue) {
        analyticsEventTracker.logEvent(
            AnalyticsEvent(AnalyticsEventType.CALL_TO_ACTION)
                .withParameter(AnalyticsParameter.CTA_NAME.paramName, analyticsEventParameterValue.value)
        )
    }

    override fun trackInviteFriendsOpened() {
        analyticsEventTracker.logScreen(AnalyticsScreen.INVITE_FRIENDS.screenName)
    }

    override fun openUrl(url: String) {
        navigator.openUrl(url)
    }

    private fun trackLoadResult(success: Boolean) {
        analyticsEventTracker.logEvent(
            AnalyticsEvent(AnalyticsEventType.SCREEN_LOAD)
                .withParameter(AnalyticsParameter.LOAD_SUCCESS.paramName, success)
        )
    }
}
