/*
 * Adds analytics to a dashboard screen. Each event is an AnalyticsEvent tagged with widgetName and
 * sent through the injected tracker: when loading starts before initialization, on the first
 * initialization, on each non-null error and on each primary action.
 */
package app.base

import analytics.AnalyticsEvent
import analytics.AnalyticsEvent2
import analytics.AnalyticsLogger as AnalyticsEventTracker
import errors.ApiError
import javax.inject.Inject
import ui.screen.BaseScreen

abstract class DashboardWidget : BaseScreen() {
    @Inject lateinit var analyticsTracker: AnalyticsEventTracker
    abstract val widgetName: String

    private fun trackEvent(eventIdentification: AnalyticsEvent2) {
        AnalyticsEvent(eventIdentification).apply {
            addParameter("name", widgetName)
        }.let {
            analyticsTracker.logEvent(it)
        }
    }

    override fun showError(error: ApiError?) {
        super.showError(error)

        if (error != null) {
            trackEvent(AnalyticsEvent2.DASHBOARD_WIDGET_LOAD_ERROR)
        }
    }

    override fun markInitialized() {
         // Checked before super marks the widget initialized, so the view event is logged only
         // once, on the first call.
         if (!isInitialized()) {
            trackEvent(AnalyticsEvent2.DASHBOARD_WIDGET_VIEW)
         }
        super.markInitialized()
    }

    override fun onPrimaryAction() {
        super.onPrimaryAction()
        trackEvent(AnalyticsEvent2.DASHBOARD_WIDGET_CLICK)
    }

    override fun showLoading(loading: Boolean) {
        super.showLoading(loading)
        if (loading && !isInitialized()) {
            trackEvent(AnalyticsEvent2.DASHBOARD_WIDGET_LOAD)
        }
    }
}
