/*
 * Drives the feedback screen: on activation or retry it fetches a feedback template, and on submit
 * it sends a FeedbackRequest; in both cases it toggles loading on the view and then renders the
 * result or an error. Both requests are observed on renderingScheduler, so every view callback
 * runs there, and each subscription is handed to track(). Load outcomes and the submit tap are
 * reported to the analytics logger, while close, back and help taps go straight to the navigator.
 * View calls go through view?, so they are skipped when no view is attached.
 */
package feedback

import analytics.AnalyticsEvent
import analytics.AnalyticsEventParameter as AnalyticsEventParameterValue
import analytics.AnalyticsEvent2 as AnalyticsEventType
import analytics.AnalyticsLogger
import analytics.AnalyticsParameter
import analytics.AnalyticsScreen
import errors.ApiError
import app.feedback2.FeedbackSubmitSource
import app.feedback2.FeedbackTemplateSource
import io.reactivex.Scheduler
import nz.co.sydedex.feature.account.feedback.domain.model.FeedbackRequest

class FeedbackPresenter(
    private val navigator: FeedbackNavigator,
    private val getFeedbackTemplateUseCase: FeedbackTemplateSource,
    private val sendFeedbackUseCase: FeedbackSubmitSource,
    private val renderingScheduler: Scheduler,
    private val analyticsEventTracker: AnalyticsLogger
) : BasePresenter() {

    /**
     * Logs a SCREEN_LOAD event whose LOAD_SUCCESS flag is true only for a successful template
     * result.
     */
    private fun trackLoadResult(isSuccess: Boolean) {
        analyticsEventTracker.logEvent(
            AnalyticsEvent(AnalyticsEventType.SCREEN_LOAD)
                .putBoolean(AnalyticsParameter.LOAD_SUCCESS.paramName, isSuccess)
        )
    }

    private fun loadFeedbackTemplate() {
        // Loading is shown and any earlier error cleared before the request, so a retry does not
        // keep the previous error on screen.
        view?.showLoading(true)
        view?.showError(null)

        getFeedbackTemplateUseCase.getFeedbackTemplate()
            .observeOn(renderingScheduler)
            .subscribe({
                view?.showLoading(false)
                if (it.isSuccess) {
                    trackLoadResult(true)
                    // Relies on model being non-null whenever isSuccess is true; otherwise !!
                    // throws.
                    view?.showTemplate(it.model!!)
                } else {
                    trackLoadResult(false)
                    view?.showError(it.error)
                }
            }, {
                trackLoadResult(false)
                view?.showLoading(false)
                // Stream failures fall back to the generic empty-state message
                view?.showError(ApiError.EmptyStateMessage)
            })
            .track()
    }

    override fun onActivate() {
        loadFeedbackTemplate()
    }

    override fun trackCallToAction(analyticsEventParameterValue: AnalyticsEventParameterValue) {
        analyticsEventTracker.logEvent(
            AnalyticsEvent(AnalyticsEventType.CALL_TO_ACTION)
                .putString(AnalyticsParameter.CTA_NAME.paramName, analyticsEventParameterValue.getName())
        )
    }

    override fun onFeedbackTapped() {
        analyticsEventTracker.logScreen(AnalyticsScreen.FEEDBACK.getName())
    }

    // ACTIONS

    override fun onCloseClicked() {
        navigator.navigateBack()
    }

    override fun onBackClicked() {
        navigator.navigateBack()
    }

    override fun onHelpClicked() {
        navigator.navigateToHelp()
    }

    override fun onRetryClicked() {
        loadFeedbackTemplate()
    }

    override fun submitFeedback(feedbackTypeId: String, contactTypeId: String, message: String) {
        val request = FeedbackRequest(feedbackTypeId, contactTypeId, message)
        // The submit event is logged before sending, so it is recorded whatever the outcome.
        trackCallToAction(AnalyticsEventParameterValue.CTA_SUBMIT_FEEDBACK)

        view?.setLoading(true)

        sendFeedbackUseCase.submitFeedback(request)
            .observeOn(renderingScheduler)
            .subscribe({
                view?.setLoading(false)
                if (it.isSuccess) {
                    view?.showConfirmation(it.model!!)
                } else {
                    view?.showSubmitError()
                }
            }, {
                view?.setLoading(false)
                view?.showSubmitError()
            })
            .track()
    }
}
