/*
 * Drives a usage chart with monthly, daily and hourly tabs: it fetches date ranges from
 * UsageRepository, keeps the fetched entries for each interval, and tells the view what to draw
 * and which bar to select. Every fetch goes through loadUsage, which blocks the tabs and
 * dispatches to a per-interval loader. The loader handles the result on renderingScheduler, merges
 * it into that interval's entry list (replaced, prepended or appended) and draws it with
 * renderUsage, which also settles the metric and the selected bar. selectTab and the previous and
 * next period methods build date ranges from the currently selected entry, and reuse in-memory
 * entries when those already cover it. Shared state is the selected tab and metric, the last model
 * and the entry list for each interval, and a selected index per tab; a tab must be set, by
 * initialise or a load, before selectIndex or selectTab.
 */
package usage.presenter

import analytics.AnalyticsEventParameter as AnalyticsCtaName
import analytics.AnalyticsEvent
import analytics.AnalyticsEvent2 as AnalyticsEventType
import analytics.AnalyticsLogger
import analytics.AnalyticsParameter
import analytics.AnalyticsScreen
import app.dialog.MessageDisplay
import errors.ApiError
import app.usage.metric.MetricDataSource
import app.usage.metric.formatIntervalType
import org.threeten.bp.LocalDate
import io.reactivex.Scheduler
import nz.co.sydedex.genesis.feature.usage.common.UsageIntervalType
import nz.co.sydedex.genesis.feature.usage.common.UsageIntervalType.DAILY
import nz.co.sydedex.genesis.feature.usage.common.UsageIntervalType.HOURLY
import nz.co.sydedex.genesis.feature.usage.common.UsageIntervalType.MONTHLY
import nz.co.sydedex.genesis.feature.usage.common.UsageMetric
import nz.co.sydedex.genesis.feature.usage.common.UsageMetric.DOLLARS
import nz.co.sydedex.genesis.feature.usage.common.UsageMetric.KWH
import nz.co.sydedex.genesis.feature.usage.common.model.UsageModel
import nz.co.sydedex.genesis.feature.usage.common.model.UsageModel.DailyUsageModel
import nz.co.sydedex.genesis.feature.usage.common.model.UsageModel.HourlyUsageModel
import nz.co.sydedex.genesis.feature.usage.common.model.UsageModel.MonthlyUsageModel
import nz.co.sydedex.genesis.feature.usage.common.model.UsageModel.UsageEntry
import nz.co.sydedex.genesis.feature.usage.common.model.UsageModel.UsageEntry.DailyUsageEntry
import nz.co.sydedex.genesis.feature.usage.common.model.UsageModel.UsageEntry.HourlyUsageEntry
import nz.co.sydedex.genesis.feature.usage.common.model.UsageModel.UsageEntry.MonthlyUsageEntry
import nz.co.sydedex.genesis.feature.usage.common.model.toUsageBarItem
import nz.co.sydedex.genesis.feature.usage.common.model.toUsagePoint
import usage.UsageRepository
import app.usage.presenter.AppendMode

/**
 * Every view call uses view?., so it is skipped while view is null, and each subscription's
 * disposable goes to addDisposable. repository supplies the three usage ranges, navigator shows
 * the info overlay, changeSelectedMetricUseCase is subscribed on a metric switch, and
 * analyticsEventTracker logs screen loads and calls to action.
 */
class UsagePresenter constructor(
    private val renderingScheduler: Scheduler,
    private val repository: UsageRepository,
    private val navigator: MessageDisplay,
    private val changeSelectedMetricUseCase: MetricDataSource,
    private val analyticsEventTracker: AnalyticsLogger
) : BaseUsagePresenter() {

    /**
     * The interval being shown. It is null after resetState until initialise or loadUsage sets it.
     * loadPreviousPeriod, loadNextPeriod and retry return early on null, while selectIndex and
     * selectTab dereference it with !!.
     */
    private var selectedTab: UsageIntervalType? = null
    /**
     * Either KWH or DOLLARS once renderUsage has run; DOLLARS is kept only while the rendered
     * model's metadata has costIncluded.
     */
    private var selectedMetric: UsageMetric? = null
    /**
     * The last successful response for each interval, used for metadata (cost flag, title, overlay
     * text) and for re-rendering without a fetch. After an append load it holds only that page's
     * model, while the matching entry list holds every page.
     */
    private var monthlyModel: MonthlyUsageModel? = null
    private var dailyModel: DailyUsageModel? = null
    private var hourlyModel: HourlyUsageModel? = null
    /**
     * The dates of the last failed load, which retry restores. Each load failure sets them and
     * each renderUsage call clears them, so after any successful render retry passes nulls and
     * loadUsage applies its defaults.
     */
    private var lastStartDate: String? = null
    private var lastEndDate: String? = null
    /**
     * Set by selectTab and cleared by the next selectIndex call with a non-negative index. That
     * call is therefore not skipped as a repeat, even when it names the index already stored for
     * the new tab.
     */
    private var indexDirty: Boolean = false

    /**
     * The selected bar for each interval, where -1 means none; indices are positions in the
     * matching entry list below. resetState puts -1 under every interval, and the !! lookups in
     * refresh and in selectTab's DAILY branch rely on that.
     */
    private var selectedIndexByTab: HashMap<UsageIntervalType?, Int> = HashMap()
    /**
     * Entries accumulated per interval: a fresh load replaces the list, a LEFT load prepends to it
     * and a RIGHT load appends to it. The view gets these lists on full renders, and selectIndex
     * and the period methods read entries from them by index.
     */
    private val monthlyEntries: ArrayList<MonthlyUsageEntry> = ArrayList()
    private val dailyEntries: ArrayList<DailyUsageEntry> = ArrayList()
    private val hourlyEntries: ArrayList<HourlyUsageEntry> = ArrayList()

    /**
     * Toggles selectedMetric between KWH and DOLLARS when the current tab's model includes cost,
     * and returns whether it did. With no model or no cost the metric is left alone and false is
     * returned, so refresh does nothing. A null metric becomes KWH through the else branch.
     */
    private fun applyCostMetric(): Boolean {
        val costIncluded = when (selectedTab) {
            DAILY -> dailyModel?.metadata?.costIncluded ?: false
            MONTHLY -> monthlyModel?.metadata?.costIncluded ?: false
            HOURLY -> hourlyModel?.metadata?.costIncluded ?: false
            else -> false
        }
        if (costIncluded.not()) return false

        selectedMetric = when (selectedMetric) {
            KWH -> DOLLARS
            else -> KWH
        }
        return true
    }

    /**
     * Draws model into the view and settles the metric and the selected bar. entries is the full
     * accumulated list for the interval, while model holds only the latest page; on LEFT and RIGHT
     * only that page goes to the view, along with the side to add it on. oldTab is the tab being
     * left on a tab switch and drives syncing the selection across intervals, and isMetricSwitch
     * lets a refresh keep the stored selection. It is called from the load callbacks, from
     * refresh, and from selectTab when cached data covers the selection.
     */
    fun renderUsage(
        model: UsageModel,
        entries: List<UsageEntry>,
        append: AppendMode = AppendMode.NO,
        oldTab: UsageIntervalType? = null,
        isMetricSwitch: Boolean = false
    ) {
        // Becomes true when the cross-tab sync below has chosen a bar, which skips the default
        // selection.
        var indexSet = false
        // Any render counts as success, so the retry range is dropped.
        lastStartDate = null
        lastEndDate = null
        // Releases the block that loadUsage put on the tabs.
        view?.setTabsBlocked(false)
        // With no metric yet, DOLLARS is chosen only when the metadata names a metric other than
        // KWH and cost is included. An existing metric is kept, except that DOLLARS falls back to
        // KWH when this model has no cost. The load callbacks set selectedMetric from the response
        // just before calling here, so on those paths only the second branch runs.
        selectedMetric = if (selectedMetric == null) {
            if (model.metadata.selectedMetric != KWH && model.metadata.costIncluded) DOLLARS else KWH
        } else {
            if (model.metadata.costIncluded.not() && selectedMetric == DOLLARS) KWH else selectedMetric
        }

        // The assignment above never leaves selectedMetric null, so the !! holds.
        view?.setUsageMetric(selectedMetric!!)

        val title = model.metadata.title
        val tortaNoTitle = model.metadata.tortaNoTitle
        val kwh = selectedMetric == KWH

        // NO replaces the chart with all accumulated entries, while LEFT and RIGHT send only
        // model.usageEntries, the newly fetched page, for the view to add on that side. Any other
        // mode draws nothing here but still updates the title and the switcher below.
        when (append) {
            AppendMode.NO -> {
                view?.showUsage(
                    title,
                    tortaNoTitle,
                    entries.map { it.toUsagePoint(kwh) }
                )
            }
            AppendMode.LEFT -> {
                view?.showUsageEntries(
                    title,
                    tortaNoTitle,
                    model.usageEntries.map { it.toUsagePoint(kwh) },
                    AppendMode.LEFT
                )
            }
            AppendMode.RIGHT -> {
                view?.showUsageEntries(
                    title,
                    tortaNoTitle,
                    model.usageEntries.map { it.toUsagePoint(kwh) },
                    AppendMode.RIGHT
                )
            }
            else -> {
            }
        }

        view?.setTitle(model.metadata.title, model.metadata.showInfoIcon)
        // The KWH/DOLLARS switcher is visible only when this model includes cost.
        view?.setMetricSwitcherVisible(model.metadata.costIncluded)

        // Bars are selected only on full renders; after an append the view is given no index.
        if (append == AppendMode.NO) {
            // On a tab switch, moves the new tab's selection to the period of the old tab's
            // selection, unless the new tab's stored selection already lies in that period. Each
            // case looks up both stored indices with -1 as the default, so getOrNull returns null
            // for a missing one. Entry dates are parsed with LocalDate.parse, which accepts only
            // ISO dates and throws on any other format.
            when (oldTab) {
                DAILY -> {
                    when (selectedTab) {
                        HOURLY -> {
                            val selectedDailyItem = dailyEntries.getOrNull(selectedIndexByTab[DAILY] ?: -1)
                            val selectedHourlyItem = hourlyEntries.getOrNull(selectedIndexByTab[HOURLY] ?: -1)
                            val dailyDate = selectedDailyItem?.date?.let { LocalDate.parse(it) }
                            val hourlyDate = selectedHourlyItem?.date?.let { LocalDate.parse(it) }
                            if (dailyDate != null && isSameDay(dailyDate, hourlyDate).not()) {
                                // indexOfLast picks the last hourly entry of that day; if that
                                // day's entries sit at positions 24 to 47, bar 47 is selected. No
                                // match returns -1 and leaves indexSet false.
                                val index = hourlyEntries.indexOfLast { isSameDay(dailyDate, LocalDate.parse(it.date)) }
                                if (index != -1) {
                                    view?.onIndexSelected(index)
                                    indexSet = true
                                }
                            }
                        }
                        MONTHLY -> {
                            val selectedDailyItem = dailyEntries.getOrNull(selectedIndexByTab[DAILY] ?: -1)
                            val selectedMonthlyItem = monthlyEntries.getOrNull(selectedIndexByTab[MONTHLY] ?: -1)
                            val dailyDate = selectedDailyItem?.date?.let { LocalDate.parse(it) }
                            val monthlyDate = selectedMonthlyItem?.date?.let { LocalDate.parse(it) }
                            if (dailyDate != null && isSameMonth(dailyDate, monthlyDate).not()) {
                                // indexOfFirst picks the earliest monthly entry in the daily
                                // date's month; when nothing matches, the default selection below
                                // runs.
                                val index = monthlyEntries.indexOfFirst { isSameMonth(dailyDate, LocalDate.parse(it.date)) }
                                if (index != -1) {
                                    view?.onIndexSelected(index)
                                    indexSet = true
                                }
                            }
                        }
                        else -> {
                        }
                    }
                }

                MONTHLY -> {
                    when (selectedTab) {
                        HOURLY -> {
                            val selectedMonthlyItem = monthlyEntries.getOrNull(selectedIndexByTab[MONTHLY] ?: -1)
                            val selectedHourlyItem = hourlyEntries.getOrNull(selectedIndexByTab[HOURLY] ?: -1)
                            val monthlyDate = selectedMonthlyItem?.date?.let { LocalDate.parse(it) }
                            val hourlyDate = selectedHourlyItem?.date?.let { LocalDate.parse(it) }
                            if (monthlyDate != null && isSameMonth(monthlyDate, hourlyDate).not()) {
                                // Picks the last hourly entry in the month of the monthly
                                // selection.
                                val index = hourlyEntries.indexOfLast { isSameMonth(monthlyDate, LocalDate.parse(it.date)) }
                                if (index != -1) {
                                    view?.onIndexSelected(index)
                                    indexSet = true
                                }
                            }
                        }
                        DAILY -> {
                            val selectedMonthlyItem = monthlyEntries.getOrNull(selectedIndexByTab[MONTHLY] ?: -1)
                            val selectedDailyItem = dailyEntries.getOrNull(selectedIndexByTab[DAILY] ?: -1)
                            val monthlyDate = selectedMonthlyItem?.date?.let { LocalDate.parse(it) }
                            val dailyDate = selectedDailyItem?.date?.let { LocalDate.parse(it) }
                            if (monthlyDate != null && isSameMonth(monthlyDate, dailyDate).not()) {
                                // Picks the last daily entry in the selected month; for example,
                                // day 30 when the daily list holds days 1 to 30 of that month.
                                val index = dailyEntries.indexOfLast { isSameMonth(monthlyDate, LocalDate.parse(it.date)) }
                                if (index != -1) {
                                    view?.onIndexSelected(index)
                                    indexSet = true
                                }
                            }
                        }
                        else -> {
                        }
                    }
                }

                HOURLY -> {
                    when (selectedTab) {
                        MONTHLY -> {
                            val selectedHourlyItem = hourlyEntries.getOrNull(selectedIndexByTab[HOURLY] ?: -1)
                            val selectedMonthlyItem = monthlyEntries.getOrNull(selectedIndexByTab[MONTHLY] ?: -1)
                            val hourlyDate = selectedHourlyItem?.date?.let { LocalDate.parse(it) }
                            val monthlyDate = selectedMonthlyItem?.date?.let { LocalDate.parse(it) }
                            if (hourlyDate != null && isSameMonth(hourlyDate, monthlyDate).not()) {
                                // Picks the first monthly entry in the month of the hourly
                                // selection.
                                val index = monthlyEntries.indexOfFirst { isSameMonth(hourlyDate, LocalDate.parse(it.date)) }
                                if (index != -1) {
                                    view?.onIndexSelected(index)
                                    indexSet = true
                                }
                            }
                        }
                        DAILY -> {
                            val selectedHourlyItem = hourlyEntries.getOrNull(selectedIndexByTab[HOURLY] ?: -1)
                            val selectedDailyItem = dailyEntries.getOrNull(selectedIndexByTab[DAILY] ?: -1)
                            val hourlyDate = selectedHourlyItem?.date?.let { LocalDate.parse(it) }
                            val dailyDate = selectedDailyItem?.date?.let { LocalDate.parse(it) }
                            if (hourlyDate != null && isSameDay(hourlyDate, dailyDate).not()) {
                                // Picks the first daily entry on the same day as the hourly
                                // selection.
                                val index = dailyEntries.indexOfFirst { isSameDay(hourlyDate, LocalDate.parse(it.date)) }
                                if (index != -1) {
                                    view?.onIndexSelected(index)
                                    indexSet = true
                                }
                            }
                        }
                        else -> {
                        }
                    }
                }

                else -> {
                }
            }

            // The default selection, used when no cross-tab match was made.
            if (indexSet.not()) {
                when (selectedTab) {
                    HOURLY -> {
                        // Compares the first entry of the model being rendered with the first
                        // entry of hourlyModel. The hourly load assigns hourlyModel only after
                        // calling renderUsage, so during a load this is the previous model. When
                        // the two first dates fall on different days, the stored hourly index
                        // drops to -1.
                        hourlyModel?.let {
                            if (model.usageEntries.isNotEmpty() && it.usageEntries.isNotEmpty()) {
                                val selectedDailyDate = LocalDate.parse(model.usageEntries.first().date)
                                val selectedHourlyDate = LocalDate.parse(it.usageEntries.first().date)

                                if (isSameDay(selectedDailyDate, selectedHourlyDate).not()) {
                                    selectedIndexByTab[HOURLY] = -1
                                }
                            }
                        }
                    }
                    DAILY -> {
                        // The same check for daily data, by month: the daily load also assigns
                        // dailyModel after renderUsage, and a different first month resets the
                        // stored daily index.
                        if (model.usageEntries.isNotEmpty()) {
                            dailyModel?.let {
                                if (it.usageEntries.isNotEmpty()) {
                                    val selectedMonthlyDate = LocalDate.parse(model.usageEntries.first().date)
                                    val selectedDailyDate = LocalDate.parse(it.usageEntries.first().date)
                                    if (isSameMonth(selectedMonthlyDate, selectedDailyDate).not()) {
                                        selectedIndexByTab[DAILY] = -1
                                    }
                                }
                            }
                        }
                    }
                    else -> {
                    }
                }

                // The stored index is reused only when it is in range for entries and this render
                // comes from a tab switch or a metric switch; a plain load always selects the last
                // bar. For example, with 12 monthly bars during a refresh, stored index 4 selects
                // bar 4, while stored index 12 falls through and selects bar 11.
                val selectedIndex = selectedIndexByTab[selectedTab]
                if (selectedIndex != null && selectedIndex >= 0 && selectedIndex < entries.size
                    && (oldTab != null || isMetricSwitch)
                ) {
                    view?.onIndexSelected(selectedIndex)
                } else {
                    // Example: 30 bars shown selects bar 29. No bars passes -1.
                    view?.onIndexSelected(entries.size - 1)
                }
            }
        }

        // Runs for every append mode and checks the last of all accumulated entries. Only monthly
        // and daily entries are tested here; for hourly data, loadHourlyUsage shows the right end
        // state when a RIGHT load returns no entries.
        val lastEntry = entries.lastOrNull()
        if (lastEntry != null) {
            val selectedDate = LocalDate.parse(lastEntry.date)
            val todayDate = LocalDate.now()
            if (lastEntry is MonthlyUsageEntry) {
                // A last monthly entry in the current month means there is no later month to load.
                if (isSameMonth(selectedDate, todayDate)) {
                    view?.showRightEndState()
                }
            } else if (lastEntry is DailyUsageEntry) {
                // Disable the next button when the last daily entry is today,
                // or lies in the current month and todayDate.isAfter(selectedDate) holds.
                if (isSameDay(selectedDate, todayDate) || (isSameMonth(selectedDate, todayDate)
                            && todayDate.isAfter(selectedDate))) {
                    view?.showRightEndState()
                }
            }
        }
    }

    /**
     * Returns false when either side or its dayOfYear is null, so two null dates are never the same day.
     */
    private fun isSameDay(day: LocalDate?, compare: LocalDate?): Boolean {
        // A year together with a dayOfYear names exactly one date, so for two non-null dates this
        // is the same as comparing the dates.
        return day?.dayOfYear != null && compare?.dayOfYear != null && day.year == compare.year
                && day.dayOfYear == compare.dayOfYear
    }

    /**
     * Both year and monthValue must match. Any null gives false.
     */
    private fun isSameMonth(month: LocalDate?, compare: LocalDate?): Boolean {
        // For example, the 1st and the 31st of the same month compare true, while month 3 in two
        // different years compares false.
        return month?.year != null && compare?.year != null && month.year == compare.year
                && month.monthValue == compare.monthValue
    }

    /**
     * Full loads show the error in place of the chart, while append loads pass the failed side to
     * showAppendError.
     */
    private fun showError(error: ApiError?, append: AppendMode) {
        if (append == AppendMode.NO) {
            view?.showError(error)
        } else {
            view?.showAppendError(error, append)
        }
    }

    /**
     * Fetches daily usage for the range and merges it into dailyEntries according to append,
     * showing and hiding the spinner only for full loads. The result is handled on
     * renderingScheduler, where the entries, metric and dailyModel are updated and renderUsage is
     * called. On failure the range is stored for retry, the tabs are unblocked and the error is
     * shown.
     */
    private fun loadDailyUsage(
        startDate: String,
        endDate: String,
        append: AppendMode,
        oldTab: UsageIntervalType?
    ) {
        if (append == AppendMode.NO) {
            view?.showLoading(true)
        }

        addDisposable(
            repository.getDailyUsage(startDate, endDate)
                .observeOn(renderingScheduler)
                .subscribe { result ->
                    if (append == AppendMode.NO) {
                        view?.showLoading(false)
                    }

                    if (result.isSuccess) {
                        trackScreenLoad(true)
                        // A successful result must carry a model, or the !! throws.
                        result.model!!.let { usageModel ->
                            when (append) {
                                AppendMode.NO -> {
                                    // A fresh page replaces the list and forgets the daily
                                    // selection, so renderUsage selects either a cross-tab match
                                    // or the last bar.
                                    dailyEntries.clear()
                                    dailyEntries.addAll(usageModel.usageEntries)
                                    selectedIndexByTab[DAILY] = -1
                                }
                                // Prepending shifts every existing entry right by the number of
                                // entries added; selectedIndexByTab is not changed here.
                                AppendMode.LEFT -> dailyEntries.addAll(0, usageModel.usageEntries)
                                AppendMode.RIGHT -> dailyEntries.addAll(usageModel.usageEntries)
                                else -> {
                                }
                            }

                            // Every successful load takes the metric from the response, replacing
                            // any choice made through refresh; renderUsage then keeps it unless
                            // cost is missing.
                            selectedMetric = if (usageModel.metadata.selectedMetric != KWH
                                && usageModel.metadata.costIncluded) {
                                DOLLARS
                            } else {
                                KWH
                            }

                            renderUsage(usageModel, dailyEntries, append, oldTab)
                            // Assigned after renderUsage, which therefore still sees the previous
                            // dailyModel in its default-selection check.
                            dailyModel = usageModel
                        }
                    } else {
                        trackScreenLoad(false)
                        // Stores the range as received, so retry repeats this request as a full
                        // load.
                        lastStartDate = startDate
                        lastEndDate = endDate
                        view?.setTabsBlocked(false)
                        showError(result.error, append)
                    }
                }
        )
    }

    /**
     * Follows the same flow as loadDailyUsage, for hourly data and the hourly lists.
     */
    private fun loadHourlyUsage(
        startDate: String,
        endDate: String,
        append: AppendMode,
        oldTab: UsageIntervalType?
    ) {
        if (append == AppendMode.NO) {
            view?.showLoading(true)
        }

        addDisposable(
            repository.getHourlyUsage(startDate, endDate)
                .observeOn(renderingScheduler)
                .subscribe { result ->

                    if (append == AppendMode.NO) {
                        view?.showLoading(false)
                    }

                    if (result.isSuccess) {
                        trackScreenLoad(true)
                        result.model!!.let { usageModel ->

                            when (append) {
                                AppendMode.NO -> {
                                    hourlyEntries.clear()
                                    hourlyEntries.addAll(usageModel.usageEntries)
                                    selectedIndexByTab[HOURLY] = -1
                                }
                                AppendMode.LEFT -> hourlyEntries.addAll(0, usageModel.usageEntries)
                                AppendMode.RIGHT -> {
                                    // An empty RIGHT page means there is no later day to load, so
                                    // the view shows its right end state.
                                    if (usageModel.usageEntries.isEmpty()) {
                                        view?.showRightEndState()
                                    }
                                    hourlyEntries.addAll(usageModel.usageEntries)
                                }
                                else -> {
                                }
                            }

                            selectedMetric = if (usageModel.metadata.selectedMetric != KWH
                                && usageModel.metadata.costIncluded) {
                                DOLLARS
                            } else {
                                KWH
                            }

                            renderUsage(usageModel, hourlyEntries, append, oldTab)
                            // Assigned after renderUsage, as in the daily load.
                            hourlyModel = usageModel
                        }
                    } else {
                        trackScreenLoad(false)
                        lastStartDate = startDate
                        lastEndDate = endDate
                        view?.setTabsBlocked(false)
                        showError(result.error, append)
                    }
                }
        )
    }

    /**
     * Follows the same flow as the other loaders, for monthly data, except that an empty start is
     * derived here and monthlyModel is set before rendering.
     */
    private fun loadMonthlyUsage(
        startDate: String,
        endDate: String,
        append: AppendMode,
        oldTab: UsageIntervalType?
    ) {
        if (append == AppendMode.NO) {
            view?.showLoading(true)
        }

        // With no start date, the start is derived from endDate by minusMonths(11), the same derivation
        // selectTab uses for monthly ranges. Failure still stores the original empty startDate, so
        // retry derives it again.
        val startDateOrElse = if (startDate.isEmpty()) LocalDate.parse(endDate)
            .minusMonths(11)
            .toString() else startDate

        // For example, an end in month 6 with no start requests from month 7 of the previous year,
        // twelve months counted inclusively.
        addDisposable(
            repository.getMonthlyUsage(startDateOrElse, endDate)
                .observeOn(renderingScheduler)
                .subscribe { result ->
                    if (append == AppendMode.NO) {
                        view?.showLoading(false)
                    }

                    if (result.isSuccess) {
                        trackScreenLoad(true)
                        result.model!!.let { usageModel ->
                            monthlyModel = usageModel
                            // monthlyModel is assigned just above, before renderUsage, so
                            // renderUsage sees the new monthly model. A fresh load replaces the
                            // entries but, unlike the daily and hourly loads, keeps the stored
                            // MONTHLY index, which renderUsage may reuse on a tab or metric
                            // switch.
                            when (append) {
                                AppendMode.NO -> {
                                    monthlyEntries.clear()
                                    monthlyEntries.addAll(usageModel.usageEntries)
                                }
                                AppendMode.LEFT -> monthlyEntries.addAll(
                                    0,
                                    usageModel.usageEntries
                                )
                                AppendMode.RIGHT -> monthlyEntries.addAll(usageModel.usageEntries)
                                else -> {
                                }
                            }

                            selectedMetric =
                                if (usageModel.metadata.selectedMetric != KWH && usageModel.metadata.costIncluded) {
                                    DOLLARS
                                } else {
                                    KWH
                                }
                            renderUsage(usageModel, monthlyEntries, append, oldTab)
                        }
                    } else {
                        trackScreenLoad(false)
                        lastStartDate = startDate
                        lastEndDate = endDate
                        view?.setTabsBlocked(false)
                        showError(result.error, append)
                    }
                }
        )
    }

    /**
     * The common entry for every fetch. It blocks the tabs until renderUsage or a failure unblocks
     * them, records the tab as selected and tells the view, then dispatches to the loader for that
     * interval.
     */
    private fun loadUsage(
        usageIntervalType: UsageIntervalType,
        startDateOpt: String? = null,
        endDateOpt: String? = null,
        append: AppendMode = AppendMode.NO,
        oldTab: UsageIntervalType? = null
    ) {
        view?.setTabsBlocked(true)

        // A missing start is sent as an empty string, and only the monthly load fills it in. A
        // missing end defaults to LocalDate.now().
        val startDate = startDateOpt ?: ""
        val endDate = endDateOpt ?: LocalDate.now().toString()

        // selectedTab is set before the response arrives, so the callbacks, selectIndex and the
        // period methods all work on the requested tab.
        selectedTab = usageIntervalType
        view?.selectTab(usageIntervalType)

        when (usageIntervalType) {
            DAILY -> loadDailyUsage(startDate, endDate, append, oldTab)
            MONTHLY -> loadMonthlyUsage(startDate, endDate, append, oldTab)
            HOURLY -> loadHourlyUsage(startDate, endDate, append, oldTab)
        }
    }

    /**
     * Logs one SCREEN_LOAD event per load result, append loads included, with LOAD_SUCCESS set to
     * the outcome.
     */
    private fun trackScreenLoad(isSuccess: Boolean) {
        val analyticsEvent =
            AnalyticsEvent(AnalyticsEventType.SCREEN_LOAD)
                .putBoolean(
                    AnalyticsParameter.LOAD_SUCCESS.paramName,
                    isSuccess
                )
        analyticsEventTracker.logEvent(analyticsEvent)
    }

    /**
     * Clears the tab, every cached model and entry list, and puts -1 under every interval in
     * selectedIndexByTab. selectedMetric, indexDirty and the retry dates are left as they are.
     */
    private fun resetState() {
        selectedTab = null
        for (type in UsageIntervalType.values()) {
            selectedIndexByTab[type] = -1
        }
        monthlyModel = null
        monthlyEntries.clear()
        dailyModel = null
        dailyEntries.clear()
        hourlyModel = null
        hourlyEntries.clear()
    }

    /**
     * Starts from a clean state with MONTHLY as the current tab. The metric switcher stays hidden
     * until a rendered model includes cost.
     */
    override fun initialise() {
        resetState()
        selectedTab = MONTHLY
        view?.setMetricSwitcherVisible(false)
    }

    /**
     * A public full load with no append and no previous tab, so renderUsage selects the last bar.
     */
    override fun load(
        usageIntervalType: UsageIntervalType,
        startDateOpt: String?,
        endDateOpt: String?
    ) = loadUsage(usageIntervalType, startDateOpt, endDateOpt)

    /**
     * Logs a CALL_TO_ACTION event whose CTA_NAME is the given value; the period and tab methods
     * also call this.
     */
    override fun trackCallToAction(analyticsEventParameterValue: String) {
        val analyticsEvent = AnalyticsEvent(AnalyticsEventType.CALL_TO_ACTION)
            .putString(AnalyticsParameter.CTA_NAME.paramName, analyticsEventParameterValue)
        analyticsEventTracker.logEvent(analyticsEvent)
    }

    /**
     * Logs a screen view under the screenName of AnalyticsScreen.SMART_NATURAL_GAS_USAGE.
     */
    override fun trackSmartPriroRoScreen() {
        analyticsEventTracker.logScreen(AnalyticsScreen.SMART_NATURAL_GAS_USAGE.screenName)
    }

    /**
     * Stores index as the current tab's selection and shows the matching entry's detail in the
     * current metric. Negative indices are ignored. A call naming the index already stored is
     * skipped, unless forceUpdate is set or a tab switch has set indexDirty. An index past the end
     * of the list is still stored, but no detail is shown.
     */
    override fun selectIndex(index: Int, forceUpdate: Boolean) {
        if (index >= 0) {
            if (!indexDirty && !forceUpdate) {
                val indexByTab = selectedIndexByTab[selectedTab]
                if (indexByTab != null && indexByTab == index) {
                    // return cause this index was already seleted.
                    return
                }
            }
            indexDirty = false
            // Requires a current tab; the !! throws when selectedTab is null.
            selectedIndexByTab[selectedTab!!] = index

            val usageEntry: UsageEntry? = when (selectedTab) {
                DAILY -> dailyEntries.getOrNull(index)
                MONTHLY -> monthlyEntries.getOrNull(index)
                HOURLY -> hourlyEntries.getOrNull(index)
                else -> null
            }

            usageEntry?.let {
                view?.showSelectedUsage(
                    it.toUsageBarItem(
                        index,
                        selectedMetric == KWH
                    )
                )
            }
        }
    }

    /**
     * Shows the info overlay from the current tab's model metadata, and only when both title and
     * description are non-empty. With no model for the tab, both default to empty and nothing is
     * shown.
     */
    override fun showOverlay() {
        val selectedMeta = when (selectedTab) {
            DAILY -> dailyModel?.metadata
            MONTHLY -> monthlyModel?.metadata
            HOURLY -> hourlyModel?.metadata
            else -> null
        }

        val title = selectedMeta?.overlayTitle ?: ""
        val description = selectedMeta?.overlayDescription ?: ""

        if (title.isNotEmpty() && description.isNotEmpty()) {
            navigator.showMessage(title, description)
        }
    }

    /**
     * Loads the period before the selected entry and prepends it with AppendMode.LEFT. When no
     * entry sits at the stored index, both dates stay empty, are passed on unchanged, and no
     * analytics event is logged.
     */
    override fun loadPreviousPeriod() {
        val selectedTab = selectedTab ?: return
        // A missing stored index reads as -1, for which getOrNull returns no entry.
        val selectedIndex = selectedIndexByTab[selectedTab] ?: -1

        var startDate = ""
        var endDate = ""

        when (selectedTab) {
            // Daily steps back one calendar month: a selection in month 3 fetches month 2, from
            // the 1st to lengthOfMonth, which is the 28th or 29th.
            DAILY -> {
                val dailyEntry = dailyEntries.getOrNull(selectedIndex)
                dailyEntry?.let {
                    val selectedDate = LocalDate.parse(it.date).minusMonths(1)
                    startDate = selectedDate.withDayOfMonth(1).toString()
                    endDate = selectedDate.withDayOfMonth(selectedDate.lengthOfMonth()).toString()
                    trackCallToAction(AnalyticsCtaName.CHANGE_MONTH.value)
                }
            }
            // Only the end is set, one month before the selected entry, and loadMonthlyUsage
            // derives the start eleven months earlier. A selection in month 6 fetches month 6 of
            // the previous year through month 5.
            MONTHLY -> {
                val monthlyEntry = monthlyEntries.getOrNull(selectedIndex)
                monthlyEntry?.let {
                    val selectedDate = LocalDate.parse(it.date)
                    endDate = selectedDate.minusMonths(1).toString()
                    trackCallToAction(AnalyticsCtaName.CHANGE_YEAR.value)
                }
            }
            // Hourly fetches the single day before the selected entry, with start and end equal.
            HOURLY -> {
                val hourlyEntry = hourlyEntries.getOrNull(selectedIndex)
                hourlyEntry?.let {
                    var selectedDate = LocalDate.parse(it.date)
                    selectedDate = selectedDate.minusDays(1)
                    startDate = selectedDate.toString()
                    endDate = startDate
                    trackCallToAction(AnalyticsCtaName.CHANGE_DAY.value)
                }
            }
        }

        loadUsage(selectedTab, startDate, endDate, AppendMode.LEFT)
    }

    /**
     * On a successful metric toggle, subscribes to loadMetricData with the new metric and redraws
     * the current tab from its cached model and entries with isMetricSwitch set. It then reselects
     * the stored index with forceUpdate, so the detail is redrawn in the new metric.
     * applyCostMetric returns true only when the tab's model exists, so the model !! holds, and
     * resetState gives every tab a map entry.
     */
    override fun refresh() {
        if (applyCostMetric()) {
            addDisposable(changeSelectedMetricUseCase.loadMetricData(selectedMetric!!).subscribe())

            when (selectedTab) {
                DAILY -> renderUsage(dailyModel!!, dailyEntries, isMetricSwitch = true)
                MONTHLY -> renderUsage(monthlyModel!!, monthlyEntries, isMetricSwitch = true)
                HOURLY -> renderUsage(hourlyModel!!, hourlyEntries, isMetricSwitch = true)
                else -> {
                }
            }
            val index = selectedIndexByTab[selectedTab]!!
            selectIndex(index, forceUpdate = true)
        }
    }

    /**
     * Repeats the last failed range as a full load, even when the failure came from an append.
     * After a success the stored dates are null, so loadUsage uses its defaults.
     */
    override fun retry() {
        val selectedTab = selectedTab ?: return
        loadUsage(selectedTab, lastStartDate, lastEndDate)
    }

    /**
     * Mirrors loadPreviousPeriod, appending the following period with AppendMode.RIGHT.
     */
    override fun loadNextPeriod() {
        val selectedTab = selectedTab ?: return
        val selectedIndex = selectedIndexByTab[selectedTab] ?: -1

        var startDate = ""
        var endDate = ""

        when (selectedTab) {
            DAILY -> {
                val dailyEntry = dailyEntries.getOrNull(selectedIndex)
                dailyEntry?.let {
                    val selectedDate = LocalDate.parse(it.date).plusMonths(1)
                    startDate = selectedDate.withDayOfMonth(1).toString()
                    endDate = selectedDate.withDayOfMonth(selectedDate.lengthOfMonth()).toString()
                    trackCallToAction(AnalyticsCtaName.CHANGE_MONTH.value)
                }
            }
            // A selection in month 6 fetches month 7 through month 6 of the next year, twelve
            // months in all.
            MONTHLY -> {
                val monthlyEntry = monthlyEntries.getOrNull(selectedIndex)
                monthlyEntry?.let {
                    val selectedDate = LocalDate.parse(it.date)
                    startDate = selectedDate.plusMonths(1).toString()
                    endDate = selectedDate.plusMonths(11 + 1).toString()
                    trackCallToAction(AnalyticsCtaName.CHANGE_YEAR.value)
                }
            }
            HOURLY -> {
                val hourlyEntry = hourlyEntries.getOrNull(selectedIndex)
                // Fetches the day after the selected entry; loadHourlyUsage shows the right end
                // state if that day comes back empty.
                hourlyEntry?.let {
                    startDate = LocalDate.parse(it.date).plusDays(1).toString()
                    endDate = startDate
                    trackCallToAction(AnalyticsCtaName.CHANGE_DAY.value)
                }
            }
        }
        loadUsage(selectedTab, startDate, endDate, AppendMode.RIGHT)
    }

    /**
     * Switches to another interval, either re-rendering cached data or fetching a range built
     * around the old tab's selection. For daily and hourly, the old selection falls back to the
     * last entry, but monthly has no such fallback. When the target tab's cached entries already
     * span that date, by day or by month as the pair needs, loadedFromInMemory is set and no range
     * is built; otherwise startDate and endDate get the range to fetch. Re-selecting the current
     * tab does nothing.
     */
    override fun selectTab(tabIntervalType: UsageIntervalType) {
        if (selectedTab == tabIntervalType) return

        val selectedTabName = tabIntervalType.formatIntervalType()
        // The CTA name is the SMART_ELECTRICITY_USAGE value followed by the formatted tab name.
        trackCallToAction(AnalyticsCtaName.SMART_ELECTRICITY_USAGE.value + selectedTabName)

        // Lets the first selectIndex for the new tab through, even if it repeats the stored index.
        indexDirty = true
        // Requires a current tab; the !! throws when none is set.
        val oldTab = selectedTab!!
        val oldIndex = selectedIndexByTab[oldTab] ?: -1

        var startDate = ""
        var endDate = ""
        var loadedFromInMemory = false

        when (oldTab) {
            DAILY -> {
                var entry = dailyEntries.getOrNull(oldIndex)
                entry = entry ?: dailyEntries.lastOrNull()
                entry?.let {
                    val dailyDate = LocalDate.parse(it.date)
                    when (tabIntervalType) {
                        MONTHLY -> {
                            val firstMonthly = monthlyEntries.firstOrNull()
                            val lastMonthly = monthlyEntries.lastOrNull()
                            firstMonthly?.let { firstEntry ->
                                lastMonthly?.let { lastEntry ->
                                    val firstMonthlyDate = LocalDate.parse(firstEntry.date)
                                    val lastMonthlyDate = LocalDate.parse(lastEntry.date)

                                    // The cache covers the date when the first cached month is at
                                    // or before the daily date's month and the last is at or after
                                    // it. Otherwise twelve months ending at the daily date are
                                    // fetched; a date in month 6 gives month 7 of the previous
                                    // year through month 6.
                                    if ((firstMonthlyDate.isBefore(dailyDate)
                                                || isSameMonth(firstMonthlyDate, dailyDate))
                                        && (lastMonthlyDate.isAfter(dailyDate)
                                                || isSameMonth(lastMonthlyDate, dailyDate))
                                    ) {
                                        loadedFromInMemory = true
                                    } else {
                                        startDate = dailyDate.minusMonths(11).toString()
                                        endDate = dailyDate.toString()
                                    }
                                }
                            } ?: run {
                                startDate =
                                    dailyDate.minusMonths(11)
                                        .toString()
                                endDate = dailyDate.toString()
                            }
                        }
                        HOURLY -> {
                            val firstHourly = hourlyEntries.firstOrNull()
                            val lastHourly = hourlyEntries.lastOrNull()

                            firstHourly?.let { firstEntry ->
                                lastHourly?.let { lastEntry ->
                                    val firstHourlyDate = LocalDate.parse(firstEntry.date)
                                    val lastHourlyDate = LocalDate.parse(lastEntry.date)

                                    // The hourly cache covers the day when its first and last
                                    // dates bracket it; otherwise only that single day is fetched.
                                    if ((firstHourlyDate.isBefore(dailyDate)
                                                || isSameDay(firstHourlyDate, dailyDate))
                                        && (lastHourlyDate.isAfter(dailyDate)
                                                || isSameDay(lastHourlyDate, dailyDate))
                                    ) {
                                        loadedFromInMemory = true
                                    } else {
                                        startDate = dailyDate.toString()
                                        endDate = startDate
                                    }
                                }
                            } ?: run {
                                startDate = dailyDate.toString()
                                endDate = startDate
                            }
                        }
                        else -> {
                        }
                    }
                }
            }
            MONTHLY -> {
                // With no entry at the stored index, nothing is computed here and the DAILY branch
                // further down decides.
                val entry = monthlyEntries.getOrNull(oldIndex)
                entry?.let {
                    val monthlyDate = LocalDate.parse(it.date)
                    var entryDate: LocalDate? = null
                    try {
                        // Any exception here leaves entryDate null, and the day from withDayOfMonth(1) is
                        // kept.
                        entryDate = monthlyModel?.metadata?.entryDate?.let { date -> LocalDate.parse(date) }
                    } catch (ignored: Exception) {
                    }

                    when (tabIntervalType) {
                        DAILY -> {
                            var dayToSelect = monthlyDate.withDayOfMonth(1)

                            entryDate?.let {
                                // The model's entry date replaces the default day only within the
                                // same month and when dayToSelect.isBefore(it) holds.
                                if (isSameMonth(it, dayToSelect) && dayToSelect.isBefore(it)) {
                                    dayToSelect = it
                                }
                            }

                            // The fetched daily range ends at monthlyDate.withDayOfMonth(lengthOfMonth()), wherever it
                            // starts.
                            val dailyEnd = monthlyDate.withDayOfMonth(monthlyDate.lengthOfMonth())

                            val firstDaily = dailyEntries.firstOrNull()
                            val lastDaily = dailyEntries.lastOrNull()

                            // Coverage is tested for dayToSelect. Without coverage, the fetch runs
                            // from dayToSelect to the month's last day; an entryDate on the 20th
                            // of a 30-day month gives the 20th to the 30th.
                            firstDaily?.let { firstEntry ->
                                lastDaily?.let { lastEntry ->
                                    val firstDailyDate = LocalDate.parse(firstEntry.date)
                                    val lastDailyDate = LocalDate.parse(lastEntry.date)

                                    if ((firstDailyDate.isBefore(dayToSelect)
                                                || isSameDay(firstDailyDate, dayToSelect))
                                        && (lastDailyDate.isAfter(dayToSelect)
                                                || isSameDay(lastDailyDate, dayToSelect))
                                    ) {
                                        loadedFromInMemory = true
                                    } else {
                                        startDate = dayToSelect.toString()
                                        endDate = dailyEnd.toString()
                                    }
                                }
                            } ?: run {
                                startDate = dayToSelect.toString()
                                endDate = dailyEnd.toString()
                            }
                        }
                        else -> {
                        }
                    }
                }
            }
            HOURLY -> {
                var entry = hourlyEntries.getOrNull(oldIndex)
                entry = entry ?: hourlyEntries.lastOrNull()
                entry?.let {
                    val hourlyDate = LocalDate.parse(it.date)
                    when (tabIntervalType) {
                        DAILY -> {
                            // The daily range for an hourly entry spans withDayOfMonth(1) to withDayOfMonth(lengthOfMonth()) of that
                            // date.
                            val startDay = hourlyDate.withDayOfMonth(1)
                            val endDay = hourlyDate.withDayOfMonth(hourlyDate.lengthOfMonth())

                            val firstDaily = dailyEntries.firstOrNull()
                            val lastDaily = dailyEntries.lastOrNull()

                            firstDaily?.let { firstEntry ->
                                lastDaily?.let { lastEntry ->
                                    val firstDailyDate = LocalDate.parse(firstEntry.date)
                                    val lastDailyDate = LocalDate.parse(lastEntry.date)

                                    // Coverage is tested against the month's first day only.
                                    if ((firstDailyDate.isBefore(startDay)
                                                || isSameDay(firstDailyDate, startDay))
                                        && (lastDailyDate.isAfter(startDay)
                                                || isSameDay(lastDailyDate, startDay))
                                    ) {
                                        loadedFromInMemory = true
                                    } else {
                                        startDate = startDay.toString()
                                        endDate = endDay.toString()
                                    }
                                }
                            } ?: run {
                                startDate = startDay.toString()
                                endDate = endDay.toString()
                            }
                        }
                        MONTHLY -> {
                            // firstHourly and lastHourly hold the first and last monthly entries.
                            // Twelve months ending at the hourly date are fetched when they do not
                            // span its month.
                            val firstHourly = monthlyEntries.firstOrNull()
                            val lastHourly = monthlyEntries.lastOrNull()

                            firstHourly?.let { firstEntry ->
                                lastHourly?.let { lastEntry ->
                                    val firstHourlyDate = LocalDate.parse(firstEntry.date)
                                    val lastHourlyDate = LocalDate.parse(lastEntry.date)

                                    if ((firstHourlyDate.isBefore(hourlyDate)
                                                || isSameMonth(firstHourlyDate, hourlyDate))
                                        && (lastHourlyDate.isAfter(hourlyDate)
                                                || isSameMonth(lastHourlyDate, hourlyDate))
                                    ) {
                                        loadedFromInMemory = true
                                    } else {
                                        startDate =
                                            hourlyDate.minusMonths(11)
                                                .toString()
                                        endDate = hourlyDate.toString()
                                    }
                                }
                            } ?: run {
                                startDate =
                                    hourlyDate.minusMonths(11)
                                        .toString()
                                endDate = hourlyDate.toString()
                            }
                        }
                        else -> {
                        }
                    }
                }
            }
        }

        // The tab changes before rendering or loading, so renderUsage sees the new tab and oldTab
        // together.
        selectedTab = tabIntervalType
        view?.selectTab(tabIntervalType)

        // No range was built because the cache covers the old selection, no old entry existed, or
        // the pair has no case above, such as monthly to hourly.
        if (startDate.isEmpty() && endDate.isEmpty()) {
            when (tabIntervalType) {
                DAILY -> {
                    // Cached daily data is reused only when it covered the selection.
                    if (dailyModel != null && loadedFromInMemory) {
                        renderUsage(dailyModel!!, dailyEntries, oldTab = oldTab)
                    } else {
                        var monthlyStartDate: String
                        var monthlyEndDate: String

                        // Otherwise the month of the selected monthly entry is fetched. The last
                        // monthly entry is used when no month is selected, and the current month
                        // when no monthly data exists.
                        if (monthlyModel != null && monthlyModel!!.usageEntries.isNotEmpty()) {
                            var monthlyEntryIndex = selectedIndexByTab[MONTHLY]
                            monthlyEntryIndex = if (monthlyEntryIndex != null && monthlyEntryIndex < 0) {
                                monthlyEntries.size - 1
                            } else {
                                monthlyEntryIndex
                            }
                            val selectedMonthlyItem = monthlyEntries[monthlyEntryIndex!!]
                            val selectedMonthlyDate = LocalDate.parse(selectedMonthlyItem.date)
                            monthlyStartDate = selectedMonthlyDate.withDayOfMonth(1).toString()
                            monthlyEndDate = selectedMonthlyDate.withDayOfMonth(selectedMonthlyDate.lengthOfMonth()).toString()
                        } else {
                            val currentDate = LocalDate.now()
                            monthlyStartDate = currentDate.withDayOfMonth(1).toString()
                            monthlyEndDate = currentDate.withDayOfMonth(currentDate.lengthOfMonth()).toString()
                        }

                        loadUsage(tabIntervalType, monthlyStartDate, monthlyEndDate)
                    }
                }
                MONTHLY -> {
                    // Monthly reuses its cached model whenever one exists, regardless of the
                    // coverage flag.
                    if (monthlyModel != null) {
                        renderUsage(monthlyModel!!, monthlyEntries, oldTab = oldTab)
                    } else {
                        loadUsage(MONTHLY)
                    }
                }
                HOURLY -> {
                    if (hourlyModel != null && loadedFromInMemory) {
                        renderUsage(hourlyModel!!, hourlyEntries, oldTab = oldTab)
                    } else {
                        // Start and end are the same date string, derived from LocalDate.now().minusDays(2).
                        val hourlyDate = LocalDate.now().minusDays(1 + 1).toString()
                        loadUsage(tabIntervalType, hourlyDate, hourlyDate)
                    }
                }
            }
        } else {
            // Fetches the built range; passing oldTab lets renderUsage move the selection to the
            // matching period.
            loadUsage(tabIntervalType, startDate, endDate, oldTab = oldTab)
        }
    }
}
