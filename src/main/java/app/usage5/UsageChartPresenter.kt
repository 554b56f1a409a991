package app.usage5

import app.presenter.BasePresenter

/**
 * The basic natural gas usage chart. onStart runs when the view is attached and onStop when it is
 * detached.
 */
abstract class UsageChartPresenter : BasePresenter<UsageView>() {

    override fun onViewAttached() {
        onStart()
    }

    override fun onViewDetached() {
        onStop()
    }

    abstract fun onStart()
    abstract fun onStop()
    abstract fun onBasicUsageRequested()
    abstract fun onSubmitMeterRead()
    abstract fun onMetricChanged()
    abstract fun onRefresh()
    abstract fun onPreviousMonth()
    abstract fun selectEntry(index: Int, forceUpdate: Boolean = false)
    abstract fun trackCallToAction(analyticsEventParameterValue: String)
}
