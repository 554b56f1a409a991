package feedback

import analytics.AnalyticsEventParameter

/**
 * The feedback screen's presenter as the fragment and FeedbackModule see it.
 */
abstract class BasePresenter : app.presenter.BasePresenter<FeedbackView>() {
    abstract fun onActivate()
    abstract fun trackCallToAction(analyticsEventParameterValue: AnalyticsEventParameter)
    abstract fun onFeedbackTapped()
    abstract fun onCloseClicked()
    abstract fun onBackClicked()
    abstract fun onHelpClicked()
    abstract fun onRetryClicked()
    abstract fun submitFeedback(feedbackTypeId: String, contactTypeId: String, message: String)
}
