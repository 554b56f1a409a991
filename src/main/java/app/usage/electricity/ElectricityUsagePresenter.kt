/*
 * Declares the operations a presenter bound to BillPeriodUsageView must implement: loading and
 * paging usage entries, showing an entry's summary, switching the metric, starting a meter read
 * and logging analytics.
 */
package app.usage.electricity

import app.presenter.BasePresenter

/**
 * The basic-meter bill-period usage screen as ElectricityUsageFragment drives it.
 */
abstract class ElectricityUsagePresenter : BasePresenter<BillPeriodUsageView>() {
    abstract fun resetAndLoad()
    abstract fun onPause()
    abstract fun trackCallToAction(analyticsEventParameterValue: String)
    abstract fun trackScreenView()
    abstract fun showEntrySummary(entryIndex: Int, force: Boolean)
    abstract fun loadNextPage()
    abstract fun changeMetric()
    abstract fun refresh()
    abstract fun onSubmitMeterReadClicked()
}
