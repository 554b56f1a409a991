/*
 * Loads electricity bill-period usage one year at a time, keeps the loaded entries and the
 * kWh-or-dollars choice, and pushes mapped results to the view. loadBillPeriodUsage fetches on the
 * rendering scheduler and merges the page into billPeriodEntries: the first load replaces them and
 * a LEFT load prepends. It then logs the result and calls updateView, which settles the metric and
 * renders entries, metadata and switcher visibility. showEntrySummary builds one entry's total and
 * daily average in the current metric, and changeMetric toggles the metric and re-renders from
 * cached state. A failed load stores its year so that refresh retries it.
 */
package app.usage.electricity

import app.usage.presenter.AppendMode
import analytics.AnalyticsEvent
import analytics.AnalyticsEvent2 as AnalyticsEventType
import analytics.AnalyticsLogger
import analytics.AnalyticsParameter
import analytics.AnalyticsEventParameter as AnalyticsParameterValue
import analytics.AnalyticsScreen
import errors.ApiError
import app.usage.presenter.AppendMode.LEFT
import app.usage.presenter.AppendMode.NO
import org.threeten.bp.LocalDate
import app.usage.metric.MetricDataSource
import io.reactivex.Scheduler
import nz.co.sydedex.genesis.feature.usage.common.UsageMetric
import nz.co.sydedex.genesis.feature.usage.common.UsageMetric.DOLLARS
import nz.co.sydedex.genesis.feature.usage.common.UsageMetric.KWH
import nz.co.sydedex.genesis.feature.usage.common.model.ElectricityBasicMeterBillPeriodUsage
import nz.co.sydedex.genesis.feature.usage.common.model.ElectricityBasicMeterBillPeriodUsage.UsageType
import nz.co.sydedex.genesis.feature.usage.electricity.basic.domain.ElectricityBasicMeterBillPeriodUsageViewModel.SelectedValueViewModel
import nz.co.sydedex.genesis.feature.usage.electricity.basic.domain.toBillPeriodEntryViewModel
import nz.co.sydedex.genesis.feature.usage.electricity.basic.domain.toMetadataViewModel
import app.refresh.Refreshable
import app.usage2.DalveNiaRepository

class BillPeriodUsagePresenter(
    private val renderingScheduler: Scheduler,
    private val repository: DalveNiaRepository,
    private val navigator: Refreshable,
    private val changeSelectedMetricUseCase: MetricDataSource,
    private val analyticsEventTracker: AnalyticsLogger
) : ElectricityUsagePresenter() {

    /**
     * Year of the last failed load, which refresh retries in NO mode; updateView clears it after
     * any success.
     */
    private var pendingYear: String? = null

    /**
     * Null until the first updateView picks a metric from the response metadata, then kept across
     * reloads because resetState does not clear it.
     */
    private var selectedMetric: UsageMetric? = null

    /**
     * Last successful response; its metadata drives paging, the cost switch and summary titles,
     * and showEntrySummary and changeMetric dereference it with !!.
     */
    private var currentUsage: ElectricityBasicMeterBillPeriodUsage? = null

    /**
     * -1 means nothing selected yet, which makes updateView select the last entry.
     */
    private var selectedIndex = -1

    /**
     * Every loaded entry with later-loaded pages at the front; showEntrySummary indexes into this
     * list.
     */
    private var billPeriodEntries = arrayListOf<ElectricityBasicMeterBillPeriodUsage.BillPeriodEntry>()

    // Switching between kWh and dollars is only possible when costs are included
    private fun updateSelectedMetric(): Boolean {
        return if (currentUsage?.metadata?.costIncluded == true) {
            // Null also maps to KWH, so a toggle before any metric was chosen lands on kWh.
            selectedMetric = when (selectedMetric) {
                KWH -> DOLLARS
                DOLLARS, null -> KWH
            }
            true
        } else {
            false
        }
    }

    /**
     * NO renders the whole merged list, LEFT sends only the new page to be added on the left, and
     * RIGHT renders no entries; metadata and switcher visibility are refreshed in every mode.
     */
    private fun updateView(
        billPeriodUsage: ElectricityBasicMeterBillPeriodUsage,
        mappedEntries: List<ElectricityBasicMeterBillPeriodUsage.BillPeriodEntry>,
        mode: AppendMode = AppendMode.NO
    ) {
        pendingYear = null

        // The first time, kWh wins if the server chose it or costs are absent, e.g. selectedMetric
        // DOLLARS with costIncluded true gives DOLLARS; later, a response without costs forces a
        // dollars choice back to kWh.
        if (selectedMetric == null) {
            if (billPeriodUsage.metadata.selectedMetric == KWH || !billPeriodUsage.metadata.costIncluded) {
                selectedMetric = KWH
            } else {
                selectedMetric = DOLLARS
            }
        } else if (!billPeriodUsage.metadata.costIncluded && selectedMetric == DOLLARS) {
            selectedMetric = KWH
        }

        view?.showUsageMetric(selectedMetric!!)

        when (mode) {
            NO -> {
                val mappedEntries = mappedEntries.map { entry -> entry.toBillPeriodEntryViewModel(selectedMetric!!) }

                if (mappedEntries.isEmpty()) {
                    view?.showErrorState(ApiError.EmptyData)
                } else {
                    view?.showBillPeriodEntries(mappedEntries)
                    // With no prior selection the newest entry is chosen, e.g. 12 entries selects
                    // index 11.
                    if (selectedIndex == -1) {
                        view?.selectEntry(mappedEntries.size - 1)
                    } else {
                        view?.selectEntry(selectedIndex)
                    }
                }
            }
            LEFT -> {
                val newPageEntries = billPeriodUsage.billPeriodUsage.map { entry -> entry.toBillPeriodEntryViewModel(selectedMetric!!) }

                view?.appendBillPeriodEntries(newPageEntries, LEFT)
            }
            AppendMode.RIGHT -> {}
        }

        view?.showMetadata(billPeriodUsage.metadata.toMetadataViewModel())
        view?.setMetricSwitcherVisible(billPeriodUsage.metadata.costIncluded)
    }

    /**
     * A failed first load replaces the screen with an error state, while a failed page load
     * reports through showError and leaves the listed entries in place.
     */
    private fun handleError(
        error: ApiError?,
        mode: AppendMode
    ) {
        when (mode) {
            NO -> view?.showErrorState(error)
            else -> view?.showError(error)
        }
    }

    /**
     * Only the first load (NO) shows the loading indicator, and it is hidden again as soon as the
     * result arrives.
     */
    private fun loadBillPeriodUsage(
        year: String = LocalDate.now().year.toString(),
        mode: AppendMode = AppendMode.NO
    ) {
        if (mode == AppendMode.NO) {
            view?.showLoading(true)
        }

        // Results are observed on renderingScheduler, so the state changes and view calls below
        // run there.
        addDisposable(
            repository
                .getUsage(year)
                .observeOn(renderingScheduler)
                .subscribe { result ->
                    if (mode == AppendMode.NO) {
                        view?.showLoading(false)
                    }
                    when {
                        result.isSuccess -> {
                            val billPeriodUsage = result.model!!

                            currentUsage = billPeriodUsage

                            when (mode) {
                                NO -> {
                                    // NO replaces the list; LEFT inserts at 0, e.g. 12 existing
                                    // plus 12 fetched gives 24 with the fetched ones at 0 to 11.
                                    billPeriodEntries.clear()
                                    billPeriodEntries.addAll(billPeriodUsage.billPeriodUsage)
                                }
                                LEFT -> {
                                    billPeriodEntries.addAll(
                                        0,
                                        billPeriodUsage.billPeriodUsage
                                    )
                                }
                                AppendMode.RIGHT -> {}
                            }

                            trackLoadResult(true)

                            updateView(billPeriodUsage, billPeriodEntries, mode)
                        }
                        else -> {
                            // Kept so refresh retries this year instead of the current one.
                            pendingYear = year
                            trackLoadResult(false)
                            handleError(result.error, mode)
                        }
                    }
                }
        )
    }

    /**
     * Logged for every load, page loads included, with a success flag.
     */
    private fun trackLoadResult(success: Boolean) {
        analyticsEventTracker.logEvent(
            AnalyticsEvent(AnalyticsEventType.SCREEN_LOAD)
                .addParameter(AnalyticsParameter.LOAD_SUCCESS.paramName, success)
        )
    }

    /**
     * Resetting first makes the new load select the last entry and replace the list.
     */
    override fun resetAndLoad() {
        resetState()
        loadBillPeriodUsage()
    }

    private fun resetState() {
        selectedIndex = -1
        currentUsage = null
        billPeriodEntries = arrayListOf()
    }

    override fun onPause() {
        //no-op
    }

    override fun trackCallToAction(analyticsEventParameterValue: String) {
        analyticsEventTracker.logEvent(
            AnalyticsEvent(AnalyticsEventType.CALL_TO_ACTION)
                .addParameter(AnalyticsParameter.CTA_NAME.paramName, analyticsEventParameterValue)
        )
    }

    override fun trackScreenView() {
        analyticsEventTracker.logScreen(AnalyticsScreen.BASIC_ELECTRICITY_USAGE.screenName)
    }

    /**
     * Repeated calls for the same index are ignored unless forced; an out-of-range index still
     * updates selectedIndex but shows nothing.
     */
    override fun showEntrySummary(entryIndex: Int, force: Boolean) {
        if (!force && selectedIndex == entryIndex) {
            return
        }

        selectedIndex = entryIndex

        billPeriodEntries.getOrNull(entryIndex)?.let { entry ->
            val metadata = currentUsage!!.metadata

            // The left section becomes the total, titled with the estimated legend for estimated
            // reads, and the right section becomes the daily average.
            val (totalValue: SelectedValueViewModel, dailyAverage: SelectedValueViewModel) = when (selectedMetric!!) {
                KWH -> {
                    val isEstimated = entry.readType == UsageType.ESTIMATED
                    toPowerValue(
                        section = entry.left,
                        title = if (isEstimated) metadata.estimatedLegendTitle else metadata.totalUsageTitle,
                        units = "kWh"
                    ) to toPowerValue(
                        section = entry.right,
                        title = metadata.dailyAverageTitle,
                        units = "kWh"
                    )
                }
                DOLLARS -> {
                    val isEstimated = entry.readType == UsageType.ESTIMATED
                    toCurrencyValue(
                        section = entry.left,
                        title = if (isEstimated) metadata.estimatedLegendTitle else metadata.totalUsageTitle
                    ) to toCurrencyValue(
                        section = entry.right,
                        title = metadata.dailyAverageTitle
                    )
                }
            }

            return view?.showSummary(
                billPeriodDateText = entry.billPeriodDateText,
                totalUsed = totalValue,
                dailyAverage = dailyAverage
            ) ?: Unit
        }
    }

    /**
     * Does nothing before the first successful load; a null or empty nextPage tells the view there
     * is none, otherwise that value is loaded as the year and prepended.
     */
    override fun loadNextPage() {
        currentUsage?.metadata?.let { metadata ->
            if (metadata.nextPage.isNullOrEmpty()) {
                view?.showNoNextPage()
            } else {
                loadBillPeriodUsage(metadata.nextPage!!, LEFT)
                trackCallToAction(AnalyticsParameterValue.CHANGE_MONTH.value)
            }
        }
    }

    /**
     * Runs only when updateSelectedMetric allowed a switch, which also guarantees currentUsage is
     * set for the !! below.
     */
    override fun changeMetric() {
        if (updateSelectedMetric()) {

            // Sends the new metric to the data source and ignores whatever it emits.
            addDisposable(
                changeSelectedMetricUseCase
                    .loadMetricData(selectedMetric!!)
                    .subscribe()
            )

            // Re-renders the cached list in the new metric, then forces the summary, since the
            // unchanged index would otherwise be skipped.
            updateView(currentUsage!!, billPeriodEntries)
            showEntrySummary(selectedIndex, true)
        }
    }

    /**
     * Always a full NO-mode reload, so a retried page load replaces the list rather than
     * prepending.
     */
    override fun refresh() {
        loadBillPeriodUsage(pendingYear ?: LocalDate.now().year.toString())
    }

    /**
     * Navigates to meter-read submission and logs the call to action.
     */
    override fun onSubmitMeterReadClicked() {
        navigator.navigateToSubmitMeterRead()
        trackCallToAction(AnalyticsParameterValue.CTA_SUBMIT_METER_READ.value)
    }
}
