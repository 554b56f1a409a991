package app.usage4

import app.presenter.BasePresenter

/**
 * Presenter that Encapsulates logic to manage Usage Bar graph
 */
abstract class UsageChartPresenter : BasePresenter<UsageChartView>() {

    /**
     * A null index keeps the current selection and sends it to the view again.
     */
    abstract fun selectEntry(index: Int?, forceUpdate:Boolean = false)

    /** fetch usage data */
    abstract fun refreshUsage()

    /**
     * Switch between **cost** and **kwh** metric
     */
    abstract fun changeMetric()
}
