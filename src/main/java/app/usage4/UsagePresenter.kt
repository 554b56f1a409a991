package app.usage4

import errors.ApiError
import chart.model.ColumnChartModel
import app.usage.metric.ChangedMetricRelay
import io.reactivex.Scheduler
import nz.co.sydedex.genesis.feature.usage.common.UsageMetric
import nz.co.sydedex.genesis.feature.usage.common.model.CombinedBillPeriodUsage
import nz.co.sydedex.genesis.feature.usage.common.model.CombinedBillPeriodUsage.DailyUsage
import app.bills.usage.UsageRepository
import app.bills.usage.UsageView

/**
 * Presenter that loads the bill-period usage, turns each day into a chart column for the current
 * metric, and rebinds the view when the selected column or the metric changes.
 */
class UsagePresenter : AnalyticsEventTracker {

    /**
     * A value of -1 means no column is selected yet; bindUsage replaces any out-of-range value
     * with the last column.
     */
    private var selectedIndex = -1
    /**
     * Last bill loaded successfully; refreshMetric and tryAdjustMetricForCost do nothing while it
     * is null or has no cost data.
     */
    private var bill: CombinedBillPeriodUsage? = null
    private var metric: UsageMetric? = null
    /**
     * Columns built from the bill for the current metric, in order, and indexed by selectedIndex.
     */
    private var items: List<ColumnChartModel> = ArrayList()
    /**
     * Chooses where onAdvancedGasClicked navigates; it is false until a load succeeds.
     */
    private var hasNatGas: Boolean = false

    private val repository: UsageRepository
    private val changeMetricUseCase: ChangedMetricRelay
    private val navigator: UsageView
    /**
     * Repository results and metric refreshes are observed on this scheduler before they touch
     * state or the view.
     */
    private val renderingScheduler: Scheduler

    constructor(repository: UsageRepository, changeSelectedMetricUseCase: ChangedMetricRelay, navigator: UsageView, renderingScheduler: Scheduler) : super() {
        this.repository = repository
        this.changeMetricUseCase = changeSelectedMetricUseCase
        this.navigator = navigator
        this.renderingScheduler = renderingScheduler
    }

    override fun onStart() {
        // Clearing the selection and the bill before the load stops old columns from being
        // rebound; metric and hasNatGas are left as they are because loadUsage sets them again.
        reset()
        loadUsage()
        observeUseCase()
        // The switcher stays hidden until bindUsage shows it according to costIncluded.
        view?.setMetricSwitcherVisible(false)
    }

    private fun reset() {
        selectedIndex = -1
        bill = null
        items = ArrayList()
    }

    // region user interactions

    override fun updateSelection(index: Int?, forceUpdate: Boolean) {
        // A null index is never equal to selectedIndex, so it always falls through and shows the
        // current column again.
        if (!forceUpdate && selectedIndex == index) return
        // For example, with selectedIndex 3, index 5 gives true and selectedIndex becomes 5; a
        // null index gives false and keeps 3.
        val indexChanged = index != null && selectedIndex != index
        if (index != null) selectedIndex = index
        // If items is empty or the index is outside them, nothing is shown.
        val item = items.getOrNull(selectedIndex) ?: return
        view?.showColumnChartModel(item)
        view?.setSelectedEntry(selectedIndex, indexChanged)
    }

    override fun onHelpClicked() {
        navigator.showEstimateUsageLoader()
    }

    override fun loadEstimateUsage() {
        // Each call makes its own fetch; an empty model and a failed result both show
        // EmptyStateMessage.
        addDisposable(repository.getUsage().observeOn(renderingScheduler).subscribe { model ->
            if (model.isSuccess) {
                val usage = model.model
                if (usage != null) {
                    val (title, message) = usage.metadata.estimateUsageInfo
                    navigator.showMessage(title, message)
                } else {
                    view?.showError(ApiError.EmptyStateMessage)
                }
            } else {
                view?.showError(ApiError.EmptyStateMessage)
            }
        })
    }

    override fun loadEstimateBill() {
        addDisposable(repository.getUsage().observeOn(renderingScheduler).subscribe { model ->
            if (model.isSuccess) {
                val usage = model.model
                if (usage != null) {
                    val (title, message) = usage.metadata.estimateBillInfo
                    navigator.showMessage(title, message)
                } else {
                    view?.showError(ApiError.EmptyStateMessage)
                }
            } else {
                view?.showError(ApiError.EmptyStateMessage)
            }
        })
    }

    // Requests the opposite metric; the local metric is switched once the use case emits.
    override fun refreshMetric() {
        val billUsage = this.bill
        if (billUsage == null || !billUsage.costIncluded) {
            return
        }
        // A null metric maps to KWH, the same mapping tryAdjustMetricForCost uses when the
        // emission arrives.
        val nextMetric = when (metric) {
            null -> UsageMetric.KWH
            UsageMetric.KWH -> UsageMetric.DOLLARS
            UsageMetric.DOLLARS -> UsageMetric.KWH
        }
        // No handlers are passed here; the metric changes only in the observeUseCase subscriber.
        addDisposable(changeMetricUseCase.loadMetricData(nextMetric).subscribe())
    }

    override fun onAdvancedGasClicked() {
        if (hasNatGas) {
            navigator.showAdvancedPriroRo()
        } else {
            navigator.showGasOptions()
        }
    }

    // endregion

    override fun onRetry() {
        loadUsage()
    }

    private fun loadUsage() {
        // The loading indicator is hidden in the success path and in the error path.
        view?.showLoading(true)
        addDisposable(repository.getUsage()
            .observeOn(renderingScheduler)
            .subscribe({ modelResult ->
                view?.showLoading(false)
                if (modelResult.isSuccess) {
                    val usage = modelResult.model
                    if (usage != null) {
                        bill = usage
                        // KWH wins whenever cost data is missing; for example, selectedMetric
                        // DOLLARS with costIncluded false gives KWH.
                        metric = if (usage.selectedMetric == UsageMetric.KWH || !usage.costIncluded)
                            UsageMetric.KWH
                        else
                            UsageMetric.DOLLARS
                        hasNatGas = usage.metadata.hasAdvancedNaturalGas
                        view?.showBillPeriodUsage(usage)
                        bindUsage(usage)
                    } else {
                        view?.showError(ApiError.EmptyData)
                    }
                } else {
                    // A failed result passes on its own error, while a thrown error is shown as
                    // EmptyStateMessage.
                    view?.showError(modelResult.error)
                }
            },
                { error ->
                    view?.showLoading(false)
                    view?.showError(ApiError.EmptyStateMessage)
                }
            )
        )
    }

    private fun bindUsage(usage: CombinedBillPeriodUsage) {
        // This uses the same rule as loadUsage when no metric is set yet; otherwise, dollars are
        // forced back to KWH if the bill carries no cost data.
        if (metric == null) {
            metric = if (usage.selectedMetric == UsageMetric.KWH || !usage.costIncluded)
                UsageMetric.KWH
            else
                UsageMetric.DOLLARS
        } else if (!usage.costIncluded && metric == UsageMetric.DOLLARS) {
            metric = UsageMetric.KWH
        }
        // Rebuilt on every bind because each column's values depend on the metric.
        items = buildDailyItems(usage)
        if (items.isEmpty()) {
            view?.showError(ApiError.EmptyData)
        } else {
            view?.showColumnChartDetails(items)
            // A selection that is still in range is kept across metric switches.
            if (selectedIndex !in items.indices) {
                // Defaults to the last item, e.g. 30 items give index 29.
                selectedIndex = items.size - 1
            }
            view?.setSelectedEntry(selectedIndex)
            view?.showColumnChartModel(items[selectedIndex])
        }
        // This runs even when items is empty, so the switcher and metadata still reflect the bill.
        view?.setMetricSwitcherVisible(usage.costIncluded)
        view?.showUsageMetric(metric!!)
        view?.showMetadata(usage.metadata, metric!!)
    }

    //region Use cases
    private fun observeUseCase() {
        // Each emission flips the metric and rebinds from the cached bill, with no new fetch.
        addDisposable(changeMetricUseCase.refreshes.observeOn(renderingScheduler)
            .subscribe {
                tryAdjustMetricForCost()
                bindUsage(bill!!)
            })
    }

    // Toggles between kWh and dollars, only when the bill includes cost data.
    private fun tryAdjustMetricForCost(): Boolean {
        val billUsage = this.bill
        if (billUsage == null || !billUsage.costIncluded) {
            return false
        }
        // Flips KWH and DOLLARS; a null metric becomes KWH.
        this.metric = when (metric) {
            null -> UsageMetric.KWH
            UsageMetric.KWH -> UsageMetric.DOLLARS
            UsageMetric.DOLLARS -> UsageMetric.KWH
        }
        return true
    }
    //endregion

    //region Formatting
    private fun buildDailyItems(billUsage: CombinedBillPeriodUsage): List<ColumnChartModel> {
        // Days are sorted by ascending order; sortedWith is stable, so days with equal order keep
        // their input order.
        return billUsage.dailyUsage.asSequence()
            .sortedWith(DailyUsageOrderComparator())
            .map {
                // One flag picks costValue or kwhValue for both the electricity and the priroRo
                // series.
                val isMetricDollars = metric == UsageMetric.DOLLARS
                val electricityUsage = it.electricityUsage
                val electrical = if (isMetricDollars) electricityUsage.costValue else electricityUsage.kwhValue
                val priroRo = it.priroRo
                val gas = if (isMetricDollars) priroRo.costValue else priroRo.kwhValue
                // Missing values count as 0.0; for example, electricity 12.5 with gas null gives a
                // total of 12.5 and a gas value of 0.0.
                val electricalValue = electrical ?: 0.0
                val gasValue = gas ?: 0.0
                val tortano = it.type == DailyUsage.DailyUsageType.TORTANO
                // The first argument is the stacked total, the second is the gas part and the last
                // is electricity alone; missing display strings become empty.
                ColumnChartModel(
                    electricalValue + gasValue,
                    gasValue,
                    it.electricityUsage.getValueDisplay(isMetricDollars) ?: "",
                    it.priroRo.getValueDisplay(isMetricDollars) ?: "",
                    tortano,
                    it.dateDisplay,
                    it.shortDayDisplay,
                    it.dayOfMonth,
                    electricalValue
                )
            }
            .toList()
    }
    //endregion

    class DailyUsageOrderComparator : Comparator<DailyUsage> {
        override fun compare(a: DailyUsage, b: DailyUsage): Int {
            // compareValues returns a negative, zero or positive result from the two order values.
            return compareValues(a.order, b.order)
        }
    }
}
