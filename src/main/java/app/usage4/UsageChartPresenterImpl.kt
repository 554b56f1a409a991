/*
 * Drives the daily electricity usage bar chart for one bill period. fetchUsage pulls a
 * CombinedBillPeriodUsage from the provider and picks the metric; updateView then turns the days
 * into column models and pushes the columns, the selected column, the metric and the metadata to
 * the view. The presenter keeps the last model, the metric, the columns and the current and
 * previous index, so changeMetric and selectEntry work without fetching again. onViewAttached
 * clears that state before loading, so a new view starts on the last column.
 */
package app.usage4

import errors.ApiError
import app.ui.util.ModelResult
import app.usage.metric.MetricDataSource
import chart.model.ElectricityOnlyColumnChartModel
import io.reactivex.Observable
import io.reactivex.Scheduler
import nz.co.sydedex.genesis.feature.usage.common.UsageMetric
import nz.co.sydedex.genesis.feature.usage.common.model.CombinedBillPeriodUsage
import nz.co.sydedex.genesis.feature.usage.common.model.CombinedBillPeriodUsage.DailyUsage.DailyUsageType

/**
 * The provider is invoked again on every fetch, and results are observed on renderingScheduler
 * before any view call.
 */
internal class UsageChartPresenterImpl(
    private val billPeriodUsageProvider: () -> Observable<ModelResult<CombinedBillPeriodUsage>>,
    private val changeSelectedMetricUseCase: MetricDataSource,
    private val renderingScheduler: Scheduler
) : UsageChartPresenter() {

    /**
     * Null after resetState; a failed fetch leaves the earlier model in place.
     */
    private var billPeriodUsage: CombinedBillPeriodUsage? = null
    /**
     * buildColumnChartDetails reads this field for bar heights, so it must be set before the
     * columns are built.
     */
    private var selectedMetric: UsageMetric? = null
    /**
     * -1 means no selection; updateView moves any out-of-range value to the last column.
     */
    private var selectedIndex: Int = -1
    private var previousIndex: Int = -1
    private var columnChartDetails: List<ElectricityOnlyColumnChartModel> = arrayListOf()

    /**
     * selectedMetric is left as it is; the next successful fetch sets it anew.
     */
    private fun resetState() {
        selectedIndex = -1
        previousIndex = -1
        billPeriodUsage = null
        columnChartDetails = arrayListOf()
    }

    /**
     * Determines the new selected metric
     * @return return TRUE if new selected metric has been resolved else it cannot be resolved.
     */
    private fun toggleSelectedMetric(): Boolean {
        val model = billPeriodUsage ?: return false
        if (model.costIncluded) {
            // The when covers null, DOLLARS and KWH with no else, so a null metric toggles to KWH
            // just as DOLLARS does.
            selectedMetric = when (selectedMetric) {
                null, UsageMetric.DOLLARS -> UsageMetric.KWH
                UsageMetric.KWH -> UsageMetric.DOLLARS
            }

            return true
        }

        return false
    }

    private fun buildColumnChartDetails(
        data: CombinedBillPeriodUsage
    ): List<ElectricityOnlyColumnChartModel> {
        // Days are sorted by order first, so column i is the i-th day in that order; because the
        // sort is stable, days with equal order keep their input order.
        return data
            .dailyUsage
            .sortedWith(DailyUsageOrderComparator())
            .map {
                val isActual = it.type == DailyUsageType.ACTUAL
                val isDollars = selectedMetric == UsageMetric.DOLLARS
                val dateDisplay = it.dateDisplay
                val shortDayDisplay = it.shortDayDisplay
                val dayOfMonth = it.dayOfMonth
                val hasTortano = it.type == DailyUsageType.TORTANO
                val valueDisplay = it.electricityUsage.getValueDisplay(isDollars)

                // ACTUAL and TORTANO days take their height from cost or kWh, and a null value
                // gives 0.0. For example, an ACTUAL day with costValue 4.2 under DOLLARS gives a
                // bar of 4.2.
                if (isActual || hasTortano) {
                    return@map ElectricityOnlyColumnChartModel(
                        when (isDollars) {
                            true -> it.electricityUsage.costValue
                            else -> it.electricityUsage.kwhValue
                        } ?: 0.0,
                        hasTortaNo = hasTortano,
                        valueDisplay = valueDisplay ?: "",
                        dateDisplay = dateDisplay,
                        xTitle = shortDayDisplay,
                        xSubtitle = dayOfMonth
                    )
                } else {
                    // Any other day type still gets a labelled column, but with a height of 0.0,
                    // so there is still one column per day.
                    return@map ElectricityOnlyColumnChartModel(
                        0.0,
                        hasTortaNo = hasTortano,
                        valueDisplay = valueDisplay ?: "",
                        dateDisplay = dateDisplay,
                        xTitle = shortDayDisplay,
                        xSubtitle = dayOfMonth
                    )
                }
            }
    }

    private class DailyUsageOrderComparator
        : Comparator<CombinedBillPeriodUsage.DailyUsage> {

        override fun compare(
            o: CombinedBillPeriodUsage.DailyUsage,
            o1: CombinedBillPeriodUsage.DailyUsage
        ) = compareValues(o.order, o1.order)

    }

    private fun updateView(
        model: CombinedBillPeriodUsage
    ) {
        // determine the metric to be shown
        if (selectedMetric == null) {
            // With no metric yet, KWH is chosen if the model asks for it or has no cost. For
            // example, a model on DOLLARS with costIncluded false gets KWH.
            selectedMetric = when (model.selectedMetric) {
                UsageMetric.KWH -> UsageMetric.KWH
                else -> {
                    when (model.costIncluded) {
                        true -> UsageMetric.DOLLARS
                        else -> UsageMetric.KWH
                    }
                }
            }
        } else {
            // An existing DOLLARS choice falls back to KWH when the new model carries no cost.
            when {
                model.costIncluded.not() && selectedMetric == UsageMetric.DOLLARS ->
                    selectedMetric = UsageMetric.KWH
            }
        }

        // prepare data for graph
        val oldSelectedDay = columnChartDetails.getOrNull(previousIndex)
        // The columns are rebuilt only after the metric is settled, because bar heights depend on
        // it; the old day was taken from the previous list just above.
        columnChartDetails = buildColumnChartDetails(model)
        if (columnChartDetails.isEmpty()) {
            // An empty list shows EmptyData, but the switcher, metric and metadata below are still
            // pushed.
            this.view?.showError(ApiError.EmptyData)
        } else {
            this.view?.showColumnChartDetails(columnChartDetails)
            if (selectedIndex !in columnChartDetails.indices) {
                // Both -1 after a reset and 40 against a 30-day list become 29.
                selectedIndex = columnChartDetails.size - 1
            }

            this.view?.setSelectedEntry(selectedIndex)

            this.view?.onSelectedDayChanged(oldSelectedDay, columnChartDetails[selectedIndex])
        }

        // refresh view
        this.view?.setMetricSwitcherVisible(model.costIncluded)
        // The non-null assertion holds because every branch of the first block leaves the metric
        // non-null.
        this.view?.showUsageMetric(selectedMetric!!)
        this.view?.showMetadata(model.metadata, selectedMetric!!)

    }

    private fun fetchUsage() {
        view?.showLoading(true)
        // Each call adds a new subscription, and every emission is handled, not only the first.
        val dispose = billPeriodUsageProvider()
            .observeOn(renderingScheduler)
            .subscribe {
                view?.showLoading(false)
                if (!it.isSuccess) {
                    view?.showError(it.error)
                    return@subscribe
                }

                val model = it.model
                if (model == null) {
                    view?.showError(ApiError.EmptyData)
                    return@subscribe
                }

                // adjust presentation
                billPeriodUsage = model
                // Every successful load replaces a metric the user chose: the result is DOLLARS
                // unless the model asks for KWH or has no cost.
                selectedMetric = when {
                    model.selectedMetric != UsageMetric.KWH && model.costIncluded ->
                        UsageMetric.DOLLARS
                    else -> UsageMetric.KWH
                }

                // generate ui
                view?.showBillPeriodUsage(model)
                updateView(model)
            }

        addDisposable(dispose)
    }

    override fun onViewAttached() {
        // The reset runs first so that indices and columns from an earlier view do not carry over.
        resetState()
        fetchUsage()
    }

    override fun changeMetric() {
        if (toggleSelectedMetric()) {


            // No handlers are attached and the call is not awaited; the chart is redrawn at once
            // from the stored model.
            addDisposable(changeSelectedMetricUseCase.loadMetricData(selectedMetric!!).subscribe())
            // Non-null, because toggleSelectedMetric returns true only when data is loaded.
            updateView(billPeriodUsage!!)
        }
    }

    override fun refreshUsage() {
        // Unlike onViewAttached, this keeps selectedIndex, which updateView clamps if the new list
        // is shorter.
        fetchUsage()
    }

    override fun selectEntry(index: Int?, forceUpdate: Boolean) {
        // A repeat of the current index is ignored unless forced; a null index skips this check
        // and re-sends the current selection.
        if (forceUpdate.not() && index != null && selectedIndex == index) return
        // Only a real move animates, for example from 5 to 7.
        val animate = index != null && selectedIndex != index
        if (index != null) {
            this.previousIndex = selectedIndex
            this.selectedIndex = index
        }

        val oldSelectedDay = columnChartDetails.getOrNull(previousIndex)
        val newSelectedDay = columnChartDetails.getOrNull(selectedIndex)

        // An out-of-range index is stored but sends nothing to the view until updateView clamps
        // it.
        if (newSelectedDay != null) {
            view?.onSelectedDayChanged(oldSelectedDay, newSelectedDay)
            view?.setSelectedEntry(selectedIndex, animate)
        }
    }
}
