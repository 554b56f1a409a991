/*
 * Drives the usage chart screen. Each load fetches a bill period page from the repository,
 * observes it on the rendering scheduler, and then either replaces the accumulated entries or
 * prepends to them before rendering in kWh or dollars. State is shared across calls: currentModel
 * holds the latest response, entries holds the merged periods with the oldest first, selectedIndex
 * holds the highlighted entry, and selectedBillPeriod with failedAppendMode holds a load to retry.
 * Paging and metric toggling do nothing until a load has succeeded, since both first read
 * currentModel. Screen loads, call-to-actions and the basic usage screen are reported to
 * analytics.
 */
package app.usage5

import analytics.AnalyticsEvent
import analytics.AnalyticsEvent2 as AnalyticsEventType
import analytics.AnalyticsLogger
import analytics.AnalyticsParameter
import analytics.AnalyticsScreen
import analytics.AnalyticsEventParameter as CallToAction
import errors.ApiError
import app.powerusage.PowerUsageRefreshable as WebNavigator
import app.usage.billing.BillRecordCodec
import app.usage.billing.NaturalPriroRo
import app.usage.billing.NaturalPriroRo.BillPeriodEntry
import app.usage.billing.NaturalPriroRo.ReadType
import app.priroro.PriroRoRepository as UsageDataSource
import app.usage.metric.MetricDataSource
import app.usage.presenter.AppendMode
import io.reactivex.Scheduler
import nz.co.sydedex.genesis.feature.usage.common.UsageMetric

class UsagePresenter(

    private val renderingScheduler: Scheduler,

    private val repository: UsageDataSource,

    private val navigator: WebNavigator,

    private val changeSelectedMetricUseCase: MetricDataSource,

    private val analyticsEventTracker: AnalyticsLogger

) : UsageChartPresenter() {

    /**
     * This is non-null only after a failed load; renderModel clears it, so onRefresh after a
     * success reloads the current year instead.
     */
    private var selectedBillPeriod: String? = null // used when a failed load needs to be retried
    private var failedAppendMode: AppendMode = AppendMode.NO // the mode of the failed load, reused on retry
    private var selectedMetric: UsageMetric? = null
    /**
     * Holds only the latest successful response, not a merge of pages; its metadata supplies
     * nextPage, the titles and the cost flag.
     */
    private var currentModel: NaturalPriroRo? = null
    private var selectedIndex: Int = -1 // so we can scroll to the previously selected item after refresh
    /**
     * Holds every loaded period with the oldest first, because older pages are prepended;
     * resetState swaps in a new list rather than clearing this one.
     */
    private var entries = arrayListOf<BillPeriodEntry>()

    //core logic
    private fun toggleMetric(): Boolean {
        // Toggling is refused when nothing is loaded or the data carries no cost, and
        // onMetricChanged then skips re-rendering.
        val capability = currentModel?.metadata?.costIncluded ?: false
        if (!capability) return false // a capability check

        // toggle between kWh and dollars
        selectedMetric = when (selectedMetric) {
            // An unset metric becomes KWH rather than flipping.
            null -> UsageMetric.KWH
            UsageMetric.KWH -> UsageMetric.DOLLARS
            UsageMetric.DOLLARS -> UsageMetric.KWH
        }

        return true
    }

    /**
     * The entries parameter is the full merged list, but in LEFT mode only model.billPeriodUsage,
     * the newly fetched page, goes to the view.
     */
    private fun renderModel(model: NaturalPriroRo, entries: ArrayList<BillPeriodEntry>, append: AppendMode) {
        // A successful render means no load is pending retry.
        selectedBillPeriod = null
        if (selectedMetric == null) {
            selectedMetric = when {
                model.metadata.selectedMetric == UsageMetric.KWH -> UsageMetric.KWH
                model.metadata.costIncluded -> UsageMetric.DOLLARS
                else -> UsageMetric.KWH
            }
        } else if (!model.metadata.costIncluded && selectedMetric == UsageMetric.DOLLARS) {
            // Dollars cannot be shown when the response carries no cost, so the metric falls back
            // to kWh.
            selectedMetric = UsageMetric.KWH
        }

        //now render metric
        view?.showMetric(selectedMetric!!)

        when (append) {
            AppendMode.NO -> {
                if (entries.isEmpty()) {
                    view?.showApiError(ApiError.EmptyData)
                } else {
                    view?.showEntries(entries.map { BillRecordCodec.mapToVm(it, selectedMetric!!) })
                    // For example, 12 entries with no selection scroll to index 11, while a
                    // refresh after selecting index 4 scrolls back to 4.
                    if (selectedIndex == -1) {
                        // scroll to the last item if this is a new entries array
                        view?.scrollToEntry(entries.size - 1)
                    } else {
                        // scroll to the previously selected item if the entries are just refreshed
                        view?.scrollToEntry(selectedIndex)
                    }
                }
            }

            // Only the new page is appended, in the current metric.
            AppendMode.LEFT -> view?.appendEntries(model.billPeriodUsage.map { BillRecordCodec.mapToVm(it, selectedMetric!!) }, AppendMode.LEFT)
            else -> {}
        }

        view?.showMetadata(BillRecordCodec.mapToVm(model.metadata))

        view?.setMetricSwitcherVisible(model.metadata.costIncluded)
    }

    private fun showError(error: ApiError?, append: AppendMode) {
        if (append == AppendMode.NO) {
            view?.showApiError(error)
        } else {
            view?.showError(error)
        }
    }

    private fun loadBillPeriod(year: String, append: AppendMode) {
        // The loading indicator is toggled only for full loads, so paging to older periods runs
        // without it.
        if (append == AppendMode.NO) {
            view?.showLoading(true)
        }

        val dispose = repository.fetchUsage(year)
                .observeOn(renderingScheduler)
                .subscribe { result ->
                    if (append == AppendMode.NO) {
                        view?.showLoading(false)
                    }

                    if (result.isSuccess) {
                        val usage = result.model!!
                        currentModel = usage

                        when (append) {
                            AppendMode.NO -> {
                                entries.clear()
                                entries.addAll(usage.billPeriodUsage)
                            }

                            AppendMode.LEFT -> {
                                entries.addAll(0, usage.billPeriodUsage)
                                // Keeps the selection on the same period after prepending: if
                                // index 3 is selected and 6 entries arrive, the selection becomes
                                // 9.
                                if (selectedIndex >= 0) selectedIndex += usage.billPeriodUsage.size
                            }
                            else -> {}
                        }

                        // Every successful load resets the metric from the response, using kWh
                        // when the metadata prefers kWh or has no cost and dollars otherwise, so
                        // renderModel never sees it unset here.
                        val capability = usage.metadata.selectedMetric == UsageMetric.KWH || !usage.metadata.costIncluded
                        selectedMetric = if (capability) UsageMetric.KWH else UsageMetric.DOLLARS

                        trackScreenLoad(true)
                        renderModel(usage, entries, append)
                    } else {
                        selectedBillPeriod = year // so that we know what to retry
                        // onRefresh reuses this mode, so a failed older page is retried as a
                        // prepend rather than a full replace.
                        failedAppendMode = append

                        // track the error state
                        trackScreenLoad(false)

                        showError(result.error, append)
                    }
                }

        dispose.addTo()
    }

    private fun trackScreenLoad(isSuccess: Boolean) {
        analyticsEventTracker.logEvent(
            AnalyticsEvent(AnalyticsEventType.SCREEN_LOAD)
                .putBoolean(AnalyticsParameter.LOAD_SUCCESS.paramName, isSuccess)
        )
    }

    override fun onStart() {
        // Reset the state
        resetState()

        // Starts from the current calendar year, taken from the threetenbp LocalDate.
        loadBillPeriod(org.threeten.bp.LocalDate.now().year.toString(), AppendMode.NO)
    }

    override fun onStop() {
    }

    override fun onBasicUsageRequested() {
        analyticsEventTracker.logScreen(AnalyticsScreen.BASIC_NATURAL_GAS_USAGE.screenName)
    }

    override fun onSubmitMeterRead() {
        navigator.openGasMeterRead()
        trackCallToAction(CallToAction.CTA_SUBMIT_METER_READ.value)
    }

    override fun onMetricChanged() {
        if (toggleMetric()) {

            // Only the subscription is kept; the emitted result is not used here.
            val dispose = changeSelectedMetricUseCase
                    .loadMetricData(selectedMetric!!)
                    .subscribe()

            dispose.addTo()

            // Re-renders the whole list in the new metric, then forces selectEntry so the summary
            // also switches even though the index is unchanged.
            renderModel(currentModel!!, entries, AppendMode.NO)
            selectEntry(selectedIndex, true)
        }
    }

    override fun onRefresh() {
        // A pending failed load is retried with its own page key and mode; otherwise the current
        // year is reloaded as a full replace.
        loadBillPeriod(selectedBillPeriod ?: org.threeten.bp.LocalDate.now().year.toString(), if (selectedBillPeriod != null) failedAppendMode else AppendMode.NO)
    }

    override fun onPreviousMonth() {
        // Does nothing until a load has succeeded.
        val metadata = currentModel?.metadata ?: return
        val nextPage = metadata.nextPage
        if (nextPage.isNullOrEmpty()) {
            view?.showNoData()
        } else {
            // nextPage serves as the period key for the repository, and its entries are prepended.
            loadBillPeriod(nextPage, AppendMode.LEFT)
            trackCallToAction(CallToAction.CHANGE_MONTH.value)
        }
    }

    override fun selectEntry(index: Int, forceUpdate: Boolean) {
        // when forceUpdate is true, the view gets an update without refresh even when the index is the same
        if (!forceUpdate && selectedIndex == index) return
        // The index is stored even when out of range; getOrNull then shows no summary, just as it
        // does for -1.
        selectedIndex = index

        entries.getOrNull(index)?.let { entry ->
            val metadata = currentModel!!.metadata
            val isEstimated = entry.readType == ReadType.ESTIMATED

            // The left total is the period usage, titled with the estimated legend for estimated
            // reads, and the right total is the daily average.
            val (leftTotal, rightTotal) = when (selectedMetric!!) {
                UsageMetric.KWH -> kwhTotal(entry.left, if (isEstimated) metadata.estimatedLegendTitle else metadata.totalUsageTitle, "kWh") to
                        kwhTotal(entry.right, metadata.dailyAverageTitle, "kWh")

                UsageMetric.DOLLARS -> dollarTotal(entry.left, if (isEstimated) metadata.estimatedLegendTitle else metadata.totalUsageTitle) to
                        dollarTotal(entry.right, metadata.dailyAverageTitle)
            }

            view?.showUsageSummary(entry.billPeriodDateText, leftTotal, rightTotal)
        }
    }

    // analytics
    override fun trackCallToAction(analyticsEventParameterValue: String) {
        analyticsEventTracker.logEvent(AnalyticsEvent(AnalyticsEventType.CALL_TO_ACTION).putString(AnalyticsParameter.CTA_NAME.paramName, analyticsEventParameterValue))
    }

    private fun resetState() {
        // selectedMetric and selectedBillPeriod are left as they were.
        selectedIndex = -1
        currentModel = null
        entries = arrayListOf()
    }
}
