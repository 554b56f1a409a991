package app.usage4

import app.presenter.BasePresenter

/**
 * The combined bill period usage chart as its view drives it. onStart runs when the view is
 * attached.
 */
abstract class AnalyticsEventTracker : BasePresenter<LegacyUsageChartView>() {

    override fun onViewAttached() {
        onStart()
    }

    abstract fun onStart()
    abstract fun updateSelection(index: Int?, forceUpdate: Boolean = false)
    abstract fun onHelpClicked()
    abstract fun loadEstimateUsage()
    abstract fun loadEstimateBill()
    abstract fun refreshMetric()
    abstract fun onAdvancedGasClicked()
    abstract fun onRetry()
}
