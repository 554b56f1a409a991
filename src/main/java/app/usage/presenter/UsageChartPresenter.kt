/*
 * Drives a usage chart for three intervals (monthly, daily and hourly). It loads entries from
 * UsageRepository, caches each interval's accumulated entries and last model, and sends points,
 * titles, metric and selection to the view. Every load goes through loadUsage, which records
 * selectedTab and calls one of three interval loaders. Each loader replaces its list or adds to
 * the left or right edge according to AppendMode, fixes the metric and then calls updateChart.
 * Period navigation and tab switches work out date ranges from the selected entry's date, and
 * selectedIndexes keeps one selected position per interval, with -1 meaning none. onTabSelected
 * dereferences selectedTab, so onStart, which sets MONTHLY, must run before it.
 */
package app.usage.presenter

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
import app.usage.presenter.AppendMode
import org.threeten.bp.LocalDate
import io.reactivex.Scheduler
import nz.co.sydedex.genesis.feature.usage.common.UsageIntervalType
import nz.co.sydedex.genesis.feature.usage.common.UsageMetric
import nz.co.sydedex.genesis.feature.usage.common.model.UsageModel
import nz.co.sydedex.genesis.feature.usage.common.model.toUsageBarItem
import nz.co.sydedex.genesis.feature.usage.common.model.toUsagePoint
import java.text.SimpleDateFormat
import java.util.Locale
import usage.UsageRepository

/**
 * renderingScheduler is the observeOn target for every repository response, so all view updates
 * and state changes below run on it. navigator only shows overlay messages,
 * changeSelectedMetricUseCase only receives the metric after a toggle, and analyticsEventTracker
 * receives load results and call-to-action events.
 */
class UsageChartPresenter(
    private val renderingScheduler: Scheduler,
    private val repository: UsageRepository,
    private val navigator: MessageDisplay,
    private val changeSelectedMetricUseCase: MetricDataSource,
    private val analyticsEventTracker: AnalyticsLogger
) : BaseUsagePresenter() {

    /**
     * Set by onTabSelected and cleared by the next selectEntry that gets past its index check. The
     * first selection after a tab switch therefore redraws the selected-bar panel even when the
     * index equals the stored one.
     */
    private var forceNextUpdate = false

    /**
     * Maps each interval to an index into that interval's entries list. -1 means nothing is
     * selected, and a lookup that finds no key yields null. resetState puts -1 for every interval,
     * and onTabSelected relies on the MONTHLY key being present.
     */
    private val selectedIndexes = HashMap<UsageIntervalType, Int>()

    /**
     * Holds monthly entries accumulated over appended loads: a LEFT page goes in front and a RIGHT
     * page goes at the end. monthlyModel holds only the most recently loaded page and its
     * metadata.
     */
    private val monthlyEntries = ArrayList<UsageModel.UsageEntry.MonthlyUsageEntry>()
    private var monthlyModel: UsageModel.MonthlyUsageModel? = null
    /**
     * Accumulated daily entries. dailyModel is assigned after updateChart, so during that call it
     * still describes the previous page.
     */
    private val dailyEntries = ArrayList<UsageModel.UsageEntry.DailyUsageEntry>()
    private var dailyModel: UsageModel.DailyUsageModel? = null
    /**
     * Accumulated hourly entries. hourlyModel is assigned after updateChart, as with the daily
     * pair.
     */
    private val hourlyEntries = ArrayList<UsageModel.UsageEntry.HourlyUsageEntry>()
    private var hourlyModel: UsageModel.HourlyUsageModel? = null

    /**
     * Holds the range of the last failed load and is set only in the failure branches. updateChart
     * clears it, so after a success reloadCurrentPeriod falls back to loadUsage defaults.
     */
    private var startDate: String? = null
    private var endDate: String? = null
    /**
     * The interval currently shown. It is null after resetState until onStart or loadUsage sets
     * it, and it is set before a load's response arrives.
     */
    private var selectedTab: UsageIntervalType? = null

    /**
     * Unit for all points: KWH draws power units, and DOLLARS draws the other units that
     * toUsagePoint and toUsageBarItem produce.
     */
    private var selectedMetric: UsageMetric? = null

    /**
     * Toggles the selected metric when the current model includes cost and
     * returns whether it was toggled.
     */
    private fun toggleSelectedMetric(): Boolean {
        val selectedTab: UsageIntervalType? = selectedTab

        return if (selectedTab != null) {
            // The cost flag comes from the cached model of the current tab. A missing model or
            // missing metadata counts as false, so a true result here implies that model is
            // non-null.
            val costIncluded = when (selectedTab) {
                UsageIntervalType.MONTHLY -> monthlyModel?.metadata?.costIncluded
                UsageIntervalType.DAILY -> dailyModel?.metadata?.costIncluded
                UsageIntervalType.HOURLY -> hourlyModel?.metadata?.costIncluded
            } ?: false

            if (costIncluded) {
                // Any value other than KWH or DOLLARS, including null, becomes KWH. Repeated calls
                // on a cost-enabled model therefore alternate between KWH and DOLLARS.
                selectedMetric = when (selectedMetric) {
                    UsageMetric.KWH -> UsageMetric.DOLLARS
                    UsageMetric.DOLLARS -> UsageMetric.KWH
                    else -> UsageMetric.KWH
                }
                true
            } else {
                false
            }
        } else {
            false
        }
    }

    /**
     * Renders model for selectedTab. entries is the accumulated list for that interval. With
     * AppendMode.NO the whole list is drawn and a bar is chosen: first a cross-tab match when
     * oldTab is given, otherwise the stored index on tab or metric switches, otherwise the last
     * entry. With LEFT or RIGHT only the new page is sent and the selection is left alone. It ends
     * with a showEmpty check on the last accumulated entry.
     */
    private fun updateChart(
        model: UsageModel,
        entries: List<UsageModel.UsageEntry>,
        append: AppendMode = AppendMode.NO,
        oldTab: UsageIntervalType? = null,
        isMetricSwitch: Boolean = false
    ) {
        // Becomes true only when a cross-tab match called selectIndex, which stops the fallback
        // selection further down.
        var shouldSelectEntry = false

        // A successful render clears any stored failed range, so a later reloadCurrentPeriod does
        // not repeat an old request.
        startDate = null
        endDate = null
        // Undoes the setBlocked(true) issued by loadUsage. The failure branches of the loaders
        // undo it as well.
        getView()?.setBlocked(false)

        // When unset, DOLLARS is chosen only if metadata prefers a non-KWH metric and includes
        // cost. When set, DOLLARS drops to KWH for a model without cost, and every other value
        // stays. For example, DOLLARS with costIncluded false becomes KWH.
        selectedMetric =
            if (selectedMetric == null) {
                if (model.metadata.selectedMetric != UsageMetric.KWH &&
                    model.metadata.costIncluded) {
                    UsageMetric.DOLLARS
                } else {
                    UsageMetric.KWH
                }
            } else {
                if (!model.metadata.costIncluded &&
                    selectedMetric == UsageMetric.DOLLARS) {
                    UsageMetric.KWH
                } else {
                    selectedMetric
                }
            }

        // Each branch above assigns a non-null metric. The !! is needed because selectedMetric is
        // a mutable property, so the compiler cannot smart-cast it.
        getView()?.setMetric(selectedMetric!!)

        when (append) {
            // A full load sends the whole accumulated list, converted with power units exactly
            // when KWH is selected.
            AppendMode.NO -> getView()?.showUsage(
                usageTitle = model.metadata.title,
                tortaNoTitle = model.metadata.tortaNoTitle,
                usageEntries = entries.map { it.toUsagePoint(usePowerUnits = selectedMetric == UsageMetric.KWH) },
            )
            // Appended loads send only model.usageEntries, the newly fetched page, and pass the
            // side so the view joins it at that edge.
            AppendMode.LEFT -> getView()?.showUsageAppended(
                usageTitle = model.metadata.title,
                tortaNoTitle = model.metadata.tortaNoTitle,
                usageEntries = model.usageEntries.map { it.toUsagePoint(usePowerUnits = selectedMetric == UsageMetric.KWH) },
                appendTo = append
            )
            AppendMode.RIGHT -> getView()?.showUsageAppended(
                usageTitle = model.metadata.title,
                tortaNoTitle = model.metadata.tortaNoTitle,
                usageEntries = model.usageEntries.map { it.toUsagePoint(usePowerUnits = selectedMetric == UsageMetric.KWH) },
                appendTo = append
            )
        }

        getView()?.setTitle(model.metadata.title, model.metadata.showInfoIcon)
        // The switcher is visible only while the current model includes cost, matching the
        // condition toggleSelectedMetric checks.
        getView()?.setMetricSwitcherVisible(model.metadata.costIncluded)

        // Selection is only recomputed on full loads. Pages added by period navigation leave the
        // view's current selection as it is.
        if (append == AppendMode.NO) {
            // oldTab is non-null only for renders started by onTabSelected. Each branch carries
            // the selected date of the old tab into the new tab by month or by day.
            when (oldTab) {
                UsageIntervalType.MONTHLY -> {
                    when (selectedTab) {
                        UsageIntervalType.DAILY -> {
                            // A -1 or missing index makes getOrNull return null, so a tab with no
                            // selection contributes a null date.
                            val selectedMonthlyEntry = monthlyEntries.getOrNull(selectedIndexes[UsageIntervalType.MONTHLY] ?: -1)
                            val selectedDailyEntry = dailyEntries.getOrNull(selectedIndexes[UsageIntervalType.DAILY] ?: -1)

                            if (selectedMonthlyEntry != null) {
                                val selectedMonthlyEntryDate = LocalDate.parse(selectedMonthlyEntry.date)
                                val selectedDailyEntryDate = selectedDailyEntry?.let { LocalDate.parse(it.date) }

                                // The selection moves only when the daily selection is not already
                                // in the selected month. A null daily date never matches, so it
                                // also moves. indexOfLast picks the latest loaded day of that
                                // month, and no loaded day in that month leaves shouldSelectEntry
                                // false.
                                if (!selectedMonthlyEntryDate.isSameMonth(selectedDailyEntryDate)) {
                                    val index = dailyEntries.indexOfLast { selectedMonthlyEntryDate.isSameMonth(LocalDate.parse(it.date)) }
                                    if (index != -1) {
                                        getView()?.selectIndex(index)
                                        shouldSelectEntry = true
                                    }
                                }
                            }
                        }
                        UsageIntervalType.HOURLY -> {
                            val selectedMonthlyEntry = monthlyEntries.getOrNull(selectedIndexes[UsageIntervalType.MONTHLY] ?: -1)
                            val selectedHourlyEntry = hourlyEntries.getOrNull(selectedIndexes[UsageIntervalType.HOURLY] ?: -1)

                            if (selectedMonthlyEntry != null) {
                                val selectedMonthlyEntryDate = LocalDate.parse(selectedMonthlyEntry.date)
                                val selectedHourlyEntryDate = selectedHourlyEntry?.let { LocalDate.parse(it.date) }

                                // Same month test as for daily. indexOfLast picks the latest
                                // hourly entry of the selected month.
                                if (!selectedMonthlyEntryDate.isSameMonth(selectedHourlyEntryDate)) {
                                    val index = hourlyEntries.indexOfLast { selectedMonthlyEntryDate.isSameMonth(LocalDate.parse(it.date)) }
                                    if (index != -1) {
                                        getView()?.selectIndex(index)
                                        shouldSelectEntry = true
                                    }
                                }
                            }
                        }
                        else -> {}
                    }
                }
                UsageIntervalType.DAILY -> {
                    when (selectedTab) {
                        UsageIntervalType.MONTHLY -> {
                            val selectedDailyEntry = dailyEntries.getOrNull(selectedIndexes[UsageIntervalType.DAILY] ?: -1)
                            val selectedMonthlyEntry = monthlyEntries.getOrNull(selectedIndexes[UsageIntervalType.MONTHLY] ?: -1)

                            if (selectedDailyEntry != null) {
                                val selectedDailyEntryDate = LocalDate.parse(selectedDailyEntry.date)
                                val selectedMonthlyEntryDate = selectedMonthlyEntry?.let { LocalDate.parse(it.date) }

                                if (!selectedDailyEntryDate.isSameMonth(selectedMonthlyEntryDate)) {
                                    // Going from daily to monthly picks the first monthly entry in
                                    // the same year and month as the selected day.
                                    val index = monthlyEntries.indexOfFirst { selectedDailyEntryDate.isSameMonth(LocalDate.parse(it.date)) }
                                    if (index != -1) {
                                        getView()?.selectIndex(index)
                                        shouldSelectEntry = true
                                    }
                                }
                            }
                        }
                        UsageIntervalType.HOURLY -> {
                            val selectedDailyEntry = dailyEntries.getOrNull(selectedIndexes[UsageIntervalType.DAILY] ?: -1)
                            val selectedHourlyEntry = hourlyEntries.getOrNull(selectedIndexes[UsageIntervalType.HOURLY] ?: -1)

                            if (selectedDailyEntry != null) {
                                val selectedDailyEntryDate = LocalDate.parse(selectedDailyEntry.date)
                                val selectedHourlyEntryDate = selectedHourlyEntry?.let { LocalDate.parse(it.date) }

                                // From daily to hourly, the match is by calendar day (year and
                                // dayOfYear), and the last hourly entry of that day is selected.
                                if (!selectedDailyEntryDate.isSameDay(selectedHourlyEntryDate)) {
                                    val index = hourlyEntries.indexOfLast { selectedDailyEntryDate.isSameDay(LocalDate.parse(it.date)) }
                                    if (index != -1) {
                                        getView()?.selectIndex(index)
                                        shouldSelectEntry = true
                                    }
                                }
                            }
                        }
                        else -> {}
                    }
                }
                UsageIntervalType.HOURLY -> {
                    when (selectedTab) {
                        UsageIntervalType.MONTHLY -> {
                            val selectedHourlyEntry = hourlyEntries.getOrNull(selectedIndexes[UsageIntervalType.HOURLY] ?: -1)
                            val selectedMonthlyEntry = monthlyEntries.getOrNull(selectedIndexes[UsageIntervalType.MONTHLY] ?: -1)

                            if (selectedHourlyEntry != null) {
                                val selectedHourlyEntryDate = LocalDate.parse(selectedHourlyEntry.date)
                                val selectedMonthlyEntryDate = selectedMonthlyEntry?.let { LocalDate.parse(it.date) }

                                if (!selectedHourlyEntryDate.isSameMonth(selectedMonthlyEntryDate)) {
                                    // The month of the hourly entry picks the first matching
                                    // monthly entry.
                                    val index = monthlyEntries.indexOfFirst { selectedHourlyEntryDate.isSameMonth(LocalDate.parse(it.date)) }
                                    if (index != -1) {
                                        getView()?.selectIndex(index)
                                        shouldSelectEntry = true
                                    }
                                }
                            }
                        }
                        UsageIntervalType.DAILY -> {
                            val selectedHourlyEntry = hourlyEntries.getOrNull(selectedIndexes[UsageIntervalType.HOURLY] ?: -1)
                            val selectedDailyEntry = dailyEntries.getOrNull(selectedIndexes[UsageIntervalType.DAILY] ?: -1)

                            if (selectedHourlyEntry != null) {
                                val selectedHourlyEntryDate = LocalDate.parse(selectedHourlyEntry.date)
                                val selectedDailyEntryDate = selectedDailyEntry?.let { LocalDate.parse(it.date) }

                                if (!selectedHourlyEntryDate.isSameDay(selectedDailyEntryDate)) {
                                    // The day of the hourly entry picks the first daily entry on
                                    // the same calendar day.
                                    val index = dailyEntries.indexOfFirst { selectedHourlyEntryDate.isSameDay(LocalDate.parse(it.date)) }
                                    if (index != -1) {
                                        getView()?.selectIndex(index)
                                        shouldSelectEntry = true
                                    }
                                }
                            }
                        }
                        else -> {}
                    }
                }
                else -> {}
            }

            // Reached when no oldTab was given or the cross-tab match found nothing to select.
            if (!shouldSelectEntry) {
                when (selectedTab) {
                    UsageIntervalType.DAILY -> {
                        // Compares the first entry of the new page with the first entry of the
                        // cached dailyModel, which still holds the previous page at this point. A
                        // month change discards the stored daily index. When onTabSelected redraws
                        // the cache, both are the same model, so nothing is reset.
                        if (model.usageEntries.isNotEmpty() &&
                            dailyModel?.usageEntries?.isNotEmpty() == true) {

                            val oldFirstEntryDate = LocalDate.parse(dailyModel!!.usageEntries.first().date)
                            val newFirstEntryDate = LocalDate.parse(model.usageEntries.first().date)

                            if (!newFirstEntryDate.isSameMonth(oldFirstEntryDate)) {
                                selectedIndexes[UsageIntervalType.DAILY] = -1
                            }
                        }
                    }
                    // The same check for hourly, at day level: a page starting on a different day
                    // resets the stored hourly index.
                    UsageIntervalType.HOURLY -> {
                        if (model.usageEntries.isNotEmpty() &&
                            hourlyModel?.usageEntries?.isNotEmpty() == true) {

                            val oldFirstEntryDate = LocalDate.parse(hourlyModel!!.usageEntries.first().date)
                            val newFirstEntryDate = LocalDate.parse(model.usageEntries.first().date)

                            if (!newFirstEntryDate.isSameDay(oldFirstEntryDate)) {
                                selectedIndexes[UsageIntervalType.HOURLY] = -1
                            }
                        }
                    }
                    else -> {}
                }

                // When selectedTab is null the map lookup returns null, which leads to the
                // last-entry branch.
                val selectedIndex = selectedIndexes[selectedTab]
                // The stored index is restored only on tab or metric switches, and only when it is
                // within the list. Fresh loads and any -1 select the last entry. For example, with
                // 12 entries and a stored 4 on a metric switch, 4 is selected; with a stored -1,
                // 11 is. An empty list passes -1.
                if (selectedIndex != null && selectedIndex >= 0 && selectedIndex < entries.size &&
                    (oldTab != null || isMetricSwitch)) {
                    getView()?.selectIndex(selectedIndex)
                } else {
                    /* Reset to last entry */
                    getView()?.selectIndex(entries.size - 1)
                }
            }
        }

        // Checks the last accumulated entry. Monthly: showEmpty when it falls in the month of
        // LocalDate.now(). Daily: showEmpty when it is the same day, or the same month and
        // now.isAfter(entryDate) holds. Hourly entries and empty lists do not match here.
        when (val entry = entries.lastOrNull()) {
            is UsageModel.UsageEntry.MonthlyUsageEntry -> {
                // entries is the accumulated list, so after a LEFT append its last entry is the
                // same as before and this check gives the same outcome again.
                val entryDate = LocalDate.parse(entry.date)
                val now = LocalDate.now()
                if (entryDate.isSameMonth(now)) {
                    getView()?.showEmpty()
                }
            }
            is UsageModel.UsageEntry.DailyUsageEntry -> {
                val entryDate = LocalDate.parse(entry.date)
                val now = LocalDate.now()
                if (entryDate.isSameDay(now) || (entryDate.isSameMonth(now) && now.isAfter(entryDate))) {
                    getView()?.showEmpty()
                }
            }
            else -> {}
        }
    }

    /**
     * Full loads report through PresenterView.showError. Appended loads pass the side so the
     * view can report against that edge only.
     */
    private fun showError(error: ApiError?, append: AppendMode) {
        // An appended load's error is reported against its edge, so data already shown stays in
        // place.
        if (append == AppendMode.NO) {
            getView()?.showError(error)
        } else {
            getView()?.showError(error, append)
        }
    }

    /**
     * year plus dayOfYear identifies a single calendar date. A null on either side yields false,
     * which callers read as "not the same day".
     */
    private fun LocalDate?.isSameDay(day: LocalDate?): Boolean {
        return if (this != null && day != null) {
                this.year == day.year && this.dayOfYear == day.dayOfYear
        } else {
            false
        }
    }

    /**
     * A match requires both year and monthValue to be equal, and it is false when either side is null.
     */
    private fun LocalDate?.isSameMonth(month: LocalDate?): Boolean {
        return if (this != null && month != null) {
                this.year == month.year && this.monthValue == month.monthValue
        } else {
            false
        }
    }

    /**
     * Loads daily entries for the given inclusive date strings. The loading indicator appears only
     * for full loads. On success the list and metric are updated and the chart is drawn. On
     * failure the range is stored for reloadCurrentPeriod, the view is unblocked and the error is
     * shown.
     */
    private fun loadDailyUsage(
        startDate: String,
        endDate: String,
        append: AppendMode,
        oldTab: UsageIntervalType?
    ) {
        if (append == AppendMode.NO) {
            getView()?.showLoading(true)
        }
        // The subscription is registered through addDisposable, and its handler runs on
        // renderingScheduler.
        addDisposable(
            repository.getDailyUsage(startDate, endDate).observeOn(renderingScheduler).subscribe {
                if (append == AppendMode.NO) {
                    // Hidden before the result is checked, so failures also clear the indicator.
                    getView()?.showLoading(false)
                }

                when {
                    it.isSuccess() -> {
                        // A successful result is expected to carry a model. A null model would
                        // throw here.
                        val model = it.model!!

                        when (append) {
                            AppendMode.NO -> {
                                // A full load replaces the list. Any old index is set to -1
                                // because its positions no longer apply.
                                dailyEntries.clear()
                                dailyEntries.addAll(model.usageEntries)
                                selectedIndexes[UsageIntervalType.DAILY] = /* Last entry */ -1
                            }
                            AppendMode.LEFT -> {
                                // Inserting at position 0 keeps the list in date order when
                                // onPreviousPeriod fetches an earlier month.
                                dailyEntries.addAll(0, model.usageEntries)
                            }
                            AppendMode.RIGHT -> {
                                dailyEntries.addAll(model.usageEntries)
                            }
                        }

                        // The server's preferred metric wins on every load, which overrides a
                        // toggled choice. For example, metadata DOLLARS with cost gives DOLLARS,
                        // and metadata DOLLARS without cost gives KWH. Because this always sets a
                        // non-null value, updateChart's null branch does not run after a loader.
                        selectedMetric = if (model.metadata.selectedMetric == UsageMetric.KWH ||
                            !model.metadata.costIncluded) {
                            UsageMetric.KWH
                        } else {
                            UsageMetric.DOLLARS
                        }
                        updateChart(model, dailyEntries, append, oldTab)
                        trackLoadResult(isSuccess = true)
                        // Assigned after updateChart, because updateChart compares the new page
                        // with the previous dailyModel to decide whether the stored daily index
                        // still applies.
                        dailyModel = model
                    }
                    else -> {
                        // The failed request's own range is kept so reloadCurrentPeriod can retry
                        // it. It is cleared again on the next successful render.
                        this.startDate = startDate
                        this.endDate = endDate
                        getView()?.setBlocked(false)
                        trackLoadResult(isSuccess = false)
                        showError(it.error, append)
                    }
                }
            }
        )
    }

    /**
     * Hourly counterpart of loadDailyUsage, with the same success and failure handling and the
     * same ordering of updateChart before the model assignment.
     */
    private fun loadHourlyUsage(
        startDate: String,
        endDate: String,
        append: AppendMode,
        oldTab: UsageIntervalType?
    ) {
        if (append == AppendMode.NO) {
            getView()?.showLoading(true)
        }
        addDisposable(
            repository.getHourlyUsage(startDate, endDate).observeOn(renderingScheduler).subscribe {
                if (append == AppendMode.NO) {
                    getView()?.showLoading(false)
                }

                when {
                    it.isSuccess() -> {
                        val model = it.model!!

                        when (append) {
                            AppendMode.NO -> {
                                hourlyEntries.clear()
                                hourlyEntries.addAll(model.usageEntries)
                                // A fresh hourly list gets index -1, so the fallback in
                                // updateChart selects its last entry.
                                selectedIndexes[UsageIntervalType.HOURLY] = /* Last entry */ -1
                            }
                            AppendMode.LEFT -> {
                                hourlyEntries.addAll(0, model.usageEntries)
                            }
                            AppendMode.RIGHT -> {
                                // An empty page added on the right shows the empty state at once,
                                // before updateChart draws the unchanged list.
                                if (model.usageEntries.isEmpty()) {
                                    getView()?.showEmpty()
                                }
                                hourlyEntries.addAll(model.usageEntries)
                            }
                        }

                        selectedMetric = if (model.metadata.selectedMetric == UsageMetric.KWH ||
                            !model.metadata.costIncluded) {
                            UsageMetric.KWH
                        } else {
                            UsageMetric.DOLLARS
                        }
                        updateChart(model, hourlyEntries, append, oldTab)
                        trackLoadResult(isSuccess = true)
                        // Set after updateChart so the day comparison there still sees the
                        // previous hourly page.
                        hourlyModel = model
                    }
                    else -> {
                        this.startDate = startDate
                        this.endDate = endDate
                        getView()?.setBlocked(false)
                        trackLoadResult(isSuccess = false)
                        showError(it.error, append)
                    }
                }
            }
        )
    }

    /**
     * Monthly counterpart. Unlike the daily and hourly loaders, it assigns monthlyModel before
     * updateChart, and updateChart does no index reset for monthly.
     */
    private fun loadMonthlyUsage(
        startDate: String,
        endDate: String,
        append: AppendMode,
        oldTab: UsageIntervalType?
    ) {
        if (append == AppendMode.NO) {
            getView()?.showLoading(true)
        }

        // An empty start (loadUsage's default) is derived from endDate with minusMonths(11). On failure the
        // original empty startDate is stored, so a retry derives it again.
        val _startDate = if (startDate.isEmpty()) {
            // For example, an end in December gives a start in January of the same year, so twelve
            // monthly points are requested inclusively.
            LocalDate.parse(endDate).minusMonths(11).toString()
        } else {
            startDate
        }

        addDisposable(
            repository.getMonthlyUsage(_startDate, endDate).observeOn(renderingScheduler).subscribe {
                if (append == AppendMode.NO) {
                    getView()?.showLoading(false)
                }

                when {
                    it.isSuccess() -> {
                        val model = it.model!!

                        // Stored before rendering. updateChart does not compare against the
                        // previous monthly model, so the earlier assignment has no effect on it.
                        monthlyModel = model

                        when (append) {
                            AppendMode.NO -> {
                                monthlyEntries.clear()
                                monthlyEntries.addAll(model.usageEntries)
                            }
                            AppendMode.LEFT -> {
                                monthlyEntries.addAll(0, model.usageEntries)
                            }
                            AppendMode.RIGHT -> {
                                monthlyEntries.addAll(model.usageEntries)
                            }
                        }

                        selectedMetric = if (model.metadata.selectedMetric == UsageMetric.KWH ||
                            !model.metadata.costIncluded) {
                            UsageMetric.KWH
                        } else {
                            UsageMetric.DOLLARS
                        }
                        // Unlike the other loaders, the load result is logged before the chart is
                        // drawn.
                        trackLoadResult(isSuccess = true)
                        updateChart(model, monthlyEntries, append, oldTab)
                    }
                    else -> {
                        this.startDate = startDate
                        this.endDate = endDate
                        getView()?.setBlocked(false)
                        trackLoadResult(false)
                        showError(it.error, append)
                    }
                }
            }
        )
    }

    /**
     * The only entry point that starts a fetch. It blocks the view, resolves default dates,
     * records the tab and routes to the matching loader. Defaults make every argument except the
     * interval optional. A call without oldTab means updateChart will not do cross-tab matching.
     */
    private fun loadUsage(
        usageIntervalType: UsageIntervalType,
        startDateOpt: String? = null,
        endDateOpt: String? = null,
        append: AppendMode = AppendMode.NO,
        oldTab: UsageIntervalType? = null
    ) {
        // Every path ends in setBlocked(false): updateChart on success, or the loader's failure
        // branch.
        getView()?.setBlocked(true)
        // Only null is replaced: a missing start becomes empty and a missing end becomes LocalDate.now().
        // Empty strings from the period navigation pass through unchanged. Only the monthly load
        // derives a start from an empty value.
        val startDate = startDateOpt ?: ""
        val endDate = endDateOpt ?: LocalDate.now().toString()

        // The tab is recorded before the response, so a failed load still leaves the new tab
        // selected.
        selectedTab = usageIntervalType
        getView()?.setIntervalType(usageIntervalType)

        when (usageIntervalType) {
            UsageIntervalType.MONTHLY -> {
                loadMonthlyUsage(startDate, endDate, append, oldTab)
            }
            UsageIntervalType.DAILY -> {
                loadDailyUsage(startDate, endDate, append, oldTab)
            }
            UsageIntervalType.HOURLY -> {
                loadHourlyUsage(startDate, endDate, append, oldTab)
            }
        }
    }

    /**
     * Logs one SCREEN_LOAD event per load response, with its LOAD_SUCCESS flag.
     */
    private fun trackLoadResult(isSuccess: Boolean) {
        analyticsEventTracker.logEvent(
            AnalyticsEvent(AnalyticsEventType.SCREEN_LOAD)
                .putBoolean(AnalyticsParameter.LOAD_SUCCESS.paramName, isSuccess)
        )
    }

    /**
     * Clears every cache and selection so the next loads start empty. selectedMetric is not
     * cleared here; the next loader's result replaces it.
     */
    private fun resetState() {
        selectedTab = null

        // After this every interval has a key, so lookups such as the MONTHLY index in
        // onTabSelected return -1 instead of null.
        UsageIntervalType.values().forEach {
            selectedIndexes[it] = -1
        }

        monthlyModel = null
        monthlyEntries.clear()
        dailyModel = null
        dailyEntries.clear()
        hourlyModel = null
        hourlyEntries.clear()
    }

    /**
     * Starts from an empty state with MONTHLY as the tab but loads nothing here. The metric
     * switcher stays hidden until a loaded model reports cost.
     */
    override fun onStart() {
        resetState()

        selectedTab = UsageIntervalType.MONTHLY
        getView()?.setMetricSwitcherVisible(false)
    }

    override fun onStop() {
    }

    /**
     * A full load without oldTab, so updateChart selects the last entry of the result.
     */
    override fun selectInterval(
        usageIntervalType: UsageIntervalType,
        startDateOpt: String?,
        endDateOpt: String?
    ) {
        loadUsage(
            usageIntervalType = usageIntervalType,
            startDateOpt = startDateOpt,
            endDateOpt = endDateOpt
        )
    }

    /**
     * Logs a CALL_TO_ACTION event carrying the given name under CTA_NAME. Period navigation and
     * tab switches use it.
     */
    override fun trackCallToAction(analyticsEventParameterValue: String) {
        analyticsEventTracker.logEvent(
            AnalyticsEvent(AnalyticsEventType.CALL_TO_ACTION)
                .putString(AnalyticsParameter.CTA_NAME.paramName, analyticsEventParameterValue)
        )
    }

    /**
     * Logs the usage screen name as a screen view. It has no effect on chart state.
     */
    override fun onElectricityUsageClicked() {
        analyticsEventTracker.logScreen(AnalyticsScreen.SMART_ELECTRICITY_USAGE.screenName)
    }

    /**
     * Stores the selected bar for the current tab and shows its details in the current metric's
     * units.
     */
    override fun selectEntry(index: Int, forceUpdate: Boolean) {
        // Negative indexes, such as the -1 an empty list can produce, are ignored without touching
        // state.
        if (index < 0) {
            return
        }

        // Returns early when the index is unchanged, unless forceUpdate is set or a tab switch set
        // forceNextUpdate. For example, stored 3 with index 3 and neither flag set does nothing.
        if (!forceNextUpdate && (!forceUpdate && selectedIndexes[selectedTab] == index)) {
            return
        }

        forceNextUpdate = false
        // Requires a non-null selectedTab. The index is stored even if it turns out to be beyond
        // the list below.
        selectedIndexes[selectedTab!!] = index

        // An index past the end of the list gives null, and no details are shown.
        when (val usageEntry = when (selectedTab) {
            UsageIntervalType.MONTHLY -> monthlyEntries.getOrNull(index)
            UsageIntervalType.DAILY -> dailyEntries.getOrNull(index)
            UsageIntervalType.HOURLY -> hourlyEntries.getOrNull(index)
            else -> null
        }) {
            null -> {
                // do nothing
            }
            else -> {
                getView()?.showSelectedUsage(usageEntry.toUsageBarItem(index, usePowerUnits = selectedMetric == UsageMetric.KWH))
            }
        }
    }

    /**
     * Shows the current tab's overlay through navigator only when both the title and the
     * description are non-empty. Missing metadata gives empty strings and no message.
     */
    override fun updateOverlay() {
        selectedTab?.run {
            val metadata = when (this) {
                UsageIntervalType.MONTHLY -> monthlyModel?.metadata
                UsageIntervalType.DAILY -> dailyModel?.metadata
                UsageIntervalType.HOURLY -> hourlyModel?.metadata
            }

            val overlayTitle = metadata?.overlayTitle ?: ""
            val overlayDescription = metadata?.overlayDescription ?: ""

            if (overlayTitle.isNotEmpty() && overlayDescription.isNotEmpty()) {
                navigator.showMessage(overlayTitle, overlayDescription)
            }
        }
    }

    /**
     * Fetches the period before the selected entry and adds it on the left. Monthly asks for the
     * year ending one month before the entry, with the start left empty so loadMonthlyUsage
     * derives it. Daily asks for the previous full calendar month. Hourly asks for the single
     * previous day. With no selected entry, both dates stay empty.
     */
    override fun onPreviousPeriod() {
        selectedTab ?: return

        val selectedIndex = selectedIndexes[selectedTab] ?: -1
        var startDate: String
        var endDate: String

        when (selectedTab) {
            UsageIntervalType.MONTHLY -> {
                val entry = monthlyEntries.getOrNull(selectedIndex)

                if (entry != null) {
                    val entryDate = LocalDate.parse(entry.date)

                    startDate = ""
                    // For example, a selected entry in March gives an end in February, and
                    // loadMonthlyUsage then starts eleven months earlier, in March of the prior
                    // year.
                    endDate = entryDate.minusMonths(1).toString()
                    trackCallToAction(AnalyticsCtaName.CHANGE_YEAR.value)
                } else {
                    startDate = ""
                    endDate = ""
                }
            }
            UsageIntervalType.DAILY -> {
                val entry = dailyEntries.getOrNull(selectedIndex)

                if (entry != null) {
                    // The range runs from withDayOfMonth(1) to withDayOfMonth(lengthOfMonth()) of the shifted date, the same span
                    // onTabSelected requests for a daily load.
                    val entryDate = LocalDate.parse(entry.date).minusMonths(1)

                    startDate = entryDate.withDayOfMonth(1).toString()
                    endDate = entryDate.withDayOfMonth(entryDate.lengthOfMonth()).toString()
                    trackCallToAction(AnalyticsCtaName.CHANGE_MONTH.value)
                } else {
                    startDate = ""
                    endDate = ""
                }
            }
            UsageIntervalType.HOURLY -> {
                val entry = hourlyEntries.getOrNull(selectedIndex)

                if (entry != null) {
                    val entryDate = LocalDate.parse(entry.date)

                    startDate = entryDate.minusDays(1).toString()
                    // Start and end are the same date, so exactly one day of hourly data is
                    // requested.
                    endDate = entryDate.minusDays(1).toString()
                    trackCallToAction(AnalyticsCtaName.CHANGE_DAY.value)
                } else {
                    startDate = ""
                    endDate = ""
                }
            }
            else -> {
                startDate = ""
                endDate = ""
            }
        }

        // Cannot be null: the early return at the top of the method covers that case.
        loadUsage(
            usageIntervalType = selectedTab!!,
            append = AppendMode.LEFT,
            startDateOpt = startDate,
            endDateOpt = endDate
        )
    }

    /**
     * Acts only if the metric actually toggled. The new metric is passed to
     * changeSelectedMetricUseCase and the subscription result is ignored. The chart is redrawn in
     * the new units, and the details panel is forced to refresh.
     */
    override fun onMetricSelected() {
        if (toggleSelectedMetric()) {
            addDisposable(
                changeSelectedMetricUseCase.loadMetricData(selectedMetric!!).subscribe()
            )

            when (selectedTab) {
                UsageIntervalType.MONTHLY -> {
                    // Safe to dereference: a true toggle requires this tab's model to have
                    // reported costIncluded, so it is non-null.
                    updateChart(monthlyModel!!, monthlyEntries, isMetricSwitch = true)
                }
                UsageIntervalType.DAILY -> {
                    updateChart(dailyModel!!, dailyEntries, isMetricSwitch = true)
                }
                UsageIntervalType.HOURLY -> {
                    updateChart(hourlyModel!!, hourlyEntries, isMetricSwitch = true)
                }
                else -> {
                    //no implementation
                }
            }

            // Forces the details panel to refresh in the new units. A stored -1 makes selectEntry
            // return at once.
            selectEntry(selectedIndexes[selectedTab]!!, forceUpdate = true)
        }
    }

    /**
     * Retries the stored failed range. After a success both fields are null, so loadUsage uses an
     * empty start and today as the end.
     */
    override fun reloadCurrentPeriod() {
        selectedTab?.run {
            loadUsage(this, startDate, endDate)
        }
    }

    /**
     * Fetches the period after the selected entry and adds it on the right. Monthly asks for the
     * next twelve months, daily for the next full month, and hourly for the next single day.
     */
    override fun onNextPeriod() {
        selectedTab ?: return

        val selectedIndex = selectedIndexes[selectedTab] ?: -1
        var startDate: String
        var endDate: String

        when (selectedTab) {
            UsageIntervalType.MONTHLY -> {
                val entry = monthlyEntries.getOrNull(selectedIndex)

                if (entry != null) {
                    val entryDate = LocalDate.parse(entry.date)

                    // The monthly range runs from plusMonths(1) to plusMonths(12) of the selected entry.
                    startDate = entryDate.plusMonths(1).toString()
                    endDate = entryDate.plusMonths(12).toString()
                    trackCallToAction(AnalyticsCtaName.CHANGE_YEAR.value)
                } else {
                    startDate = ""
                    endDate = ""
                }
            }
            UsageIntervalType.DAILY -> {
                val entry = dailyEntries.getOrNull(selectedIndex)

                if (entry != null) {
                    // plusMonths clamps the day to the target month's length, for example day 31
                    // becomes day 30. The start of the month is then taken from that result.
                    val entryDate = LocalDate.parse(entry.date).plusMonths(1)

                    startDate = entryDate.withDayOfMonth(1).toString()
                    // lengthOfMonth covers leap years, so February ends on day 28 or 29.
                    endDate = entryDate.withDayOfMonth(entryDate.lengthOfMonth()).toString()
                    trackCallToAction(AnalyticsCtaName.CHANGE_MONTH.value)
                } else {
                    startDate = ""
                    endDate = ""
                }
            }
            UsageIntervalType.HOURLY -> {
                val entry = hourlyEntries.getOrNull(selectedIndex)

                if (entry != null) {
                    val entryDate = LocalDate.parse(entry.date)

                    startDate = entryDate.plusDays(1).toString()
                    endDate = entryDate.plusDays(1).toString()
                    trackCallToAction(AnalyticsCtaName.CHANGE_DAY.value)
                } else {
                    startDate = ""
                    endDate = ""
                }
            }
            else -> {
                startDate = ""
                endDate = ""
            }
        }

        loadUsage(
            usageIntervalType = selectedTab!!,
            append = AppendMode.RIGHT,
            startDateOpt = startDate,
            endDateOpt = endDate
        )
    }

    /**
     * Switches to the selected substrate tab.
     */
    override fun onTabSelected(tabIntervalType: UsageIntervalType) {
        // Selecting the tab already shown does nothing and logs no analytics.
        if (selectedTab == tabIntervalType) {
            return
        }

        // The call-to-action name is the fixed prefix joined with the interval's formatted text.
        trackCallToAction(
            "${AnalyticsCtaName.SMART_NATURAL_GAS_USAGE.value}${tabIntervalType.formatIntervalType()}"
        )

        // Guarantees that the first selectEntry after this switch updates the details even if the
        // index repeats.
        forceNextUpdate = true
        val sourceTab = selectedTab
        // selectedTab must be non-null here. onStart sets it to MONTHLY.
        val sourceTabIndex: Int = selectedIndexes[sourceTab!!] ?: -1

        // Both dates empty means no new range was computed. In that case the cache is redrawn or a
        // default load runs further down. isWithinBounds is set when the target tab's cached
        // entries already cover the selected date.
        var startDate = ""
        var endDate = ""
        var isWithinBounds = false

        when (sourceTab) {
            UsageIntervalType.MONTHLY -> {
                // Unlike the daily and hourly sources, there is no fallback to the last entry.
                // With nothing selected, both dates stay empty.
                val entry = monthlyEntries.getOrNull(sourceTabIndex)

                if (entry == null) {
                    // do nothing
                } else {
                    val monthEntry = LocalDate.parse(entry.date)
                    var entryDate: LocalDate? = null

                    // A null or unparseable metadata entryDate throws, and the exception is caught
                    // here, leaving entryDate null.
                    try {
                        entryDate = LocalDate.parse(monthlyModel?.metadata?.entryDate)
                    } catch (e: Exception) {
                        //no implementation
                    }

                    when (tabIntervalType) {
                        UsageIntervalType.DAILY -> {
                            var firstDay = monthEntry.withDayOfMonth(1)
                            entryDate?.let {
                                // Within the same month, and when firstDay.isBefore(entryDate) holds, the
                                // range starts at the metadata entryDate instead.
                                if (firstDay.isSameMonth(entryDate) && firstDay.isBefore(entryDate)) {
                                    firstDay = entryDate
                                }
                            }
                            // The range always ends on the last day of the selected month, even
                            // when the start moved to entryDate.
                            val lastDay = monthEntry.withDayOfMonth(monthEntry.lengthOfMonth())

                            val firstDailyEntry = dailyEntries.firstOrNull()
                            val lastDailyEntry = dailyEntries.lastOrNull()

                            // With no cached daily data, the whole selected month is requested.
                            if (firstDailyEntry == null || lastDailyEntry == null) {
                                startDate = firstDay.toString()
                                endDate = lastDay.toString()
                            } else {
                                val firstDailyEntryDate = LocalDate.parse(firstDailyEntry.date)
                                val lastDailyEntryDate = LocalDate.parse(lastDailyEntry.date)

                                // The condition is false only when firstDailyEntryDate ≤ firstDay
                                // ≤ lastDailyEntryDate, by date. In that case no range is built,
                                // and the cached daily chart is redrawn below.
                                when {
                                    /* Start of the new range lies outside the loaded entries */
                                    (!firstDailyEntryDate.isBefore(firstDay) && !firstDailyEntryDate.isSameDay(firstDay)) ||
                                            (!lastDailyEntryDate.isAfter(firstDay) && !lastDailyEntryDate.isSameDay(firstDay)) -> {
                                        startDate = firstDay.toString()
                                        endDate = lastDay.toString()
                                    }
                                    else -> isWithinBounds = true
                                }
                            }
                        }
                        UsageIntervalType.HOURLY -> {
                            /* Select last day of selected month */
                            val _monthEntry = if (entryDate != null &&
                                monthEntry.isSameMonth(entryDate) && monthEntry.isBefore(entryDate)) {
                                // The metadata entryDate replaces the monthly entry's own date
                                // when both fall in one month and the entry's date is earlier.
                                entryDate
                            } else {
                                monthEntry
                            }
                            val firstHourlyEntry = hourlyEntries.firstOrNull()
                            val lastHourlyEntry = hourlyEntries.lastOrNull()

                            // The hourly cache counts as covering when its first entry is before
                            // _monthEntry or in its month, and its last entry is after it or in
                            // its month. The match is by month, not day.
                            if (firstHourlyEntry != null && lastHourlyEntry != null) {
                                val firstHourlyEntryDate = LocalDate.parse(firstHourlyEntry.date)
                                val lastHourlyEntryDate = LocalDate.parse(lastHourlyEntry.date)

                                isWithinBounds =
                                    (firstHourlyEntryDate.isBefore(_monthEntry) || firstHourlyEntryDate.isSameMonth(_monthEntry)) &&
                                            (lastHourlyEntryDate.isAfter(_monthEntry) || lastHourlyEntryDate.isSameMonth(_monthEntry))
                            }

                            if (!isWithinBounds) {
                                // For the current month with a cached model, the day is taken from
                                // the metadata endDate. It is parsed with the pattern
                                // yyyy-MM-dd'T'HH:mm:ssZ and reformatted as yyyy-MM-dd. In other
                                // cases the last day of the selected month is used. The check uses
                                // monthEntry, not _monthEntry.
                                startDate = if (LocalDate.now().isSameMonth(monthEntry) && monthlyModel != null) {
                                    SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault())
                                        .parse(monthlyModel!!.metadata.endDate)
                                        .let {
                                            SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(it)
                                        }
                                } else {
                                    monthEntry.withDayOfMonth(monthEntry.lengthOfMonth()).toString()
                                }
                                // A single-day range: start and end are the same date.
                                endDate = startDate
                            }
                        }
                        else -> {}
                    }
                }
            }
            UsageIntervalType.DAILY -> {
                // With no valid selection, the latest loaded day becomes the source date instead
                // of giving up.
                var entry = dailyEntries.getOrNull(sourceTabIndex)

                if (entry == null) {
                    entry = dailyEntries.lastOrNull()
                }

                if (entry == null) {
                    // do nothing
                } else {
                    val dayEntry = LocalDate.parse(entry.date)

                    when (tabIntervalType) {
                        UsageIntervalType.MONTHLY -> {
                            val firstMonthlyEntry = monthlyEntries.firstOrNull()
                            val lastMonthlyEntry = monthlyEntries.lastOrNull()

                            // With no monthly cache, twelve months ending at the selected day are
                            // requested.
                            if (firstMonthlyEntry == null || lastMonthlyEntry == null) {
                                // Same derivation loadMonthlyUsage uses for an empty start: minusMonths(11)
                                // back from the selected date.
                                startDate = dayEntry.minusMonths(11).toString()
                                endDate = dayEntry.toString()
                            } else {
                                val firstMonthlyEntryDate = LocalDate.parse(firstMonthlyEntry.date)
                                val lastMonthlyEntryDate = LocalDate.parse(lastMonthlyEntry.date)

                                when { /* Selected date lies outside the loaded entries */
                                    (!firstMonthlyEntryDate.isBefore(dayEntry) && !firstMonthlyEntryDate.isSameMonth(dayEntry)) ||
                                            (!lastMonthlyEntryDate.isAfter(dayEntry) && !lastMonthlyEntryDate.isSameMonth(dayEntry)) -> {
                                        // Outside the cached months, the same twelve-month window
                                        // ending at the selected day is requested.
                                        startDate = dayEntry.minusMonths(11).toString()
                                        endDate = dayEntry.toString()
                                    }
                                    else -> isWithinBounds = true
                                }
                            }
                        }
                        UsageIntervalType.HOURLY -> {
                            val firstHourlyEntry = hourlyEntries.firstOrNull()
                            val lastHourlyEntry = hourlyEntries.lastOrNull()

                            if (firstHourlyEntry == null || lastHourlyEntry == null) {
                                // With no hourly cache, just the selected day is requested.
                                startDate = dayEntry.toString()
                                endDate = startDate
                            } else {
                                val firstHourlyEntryDate = LocalDate.parse(firstHourlyEntry.date)
                                val lastHourlyEntryDate = LocalDate.parse(lastHourlyEntry.date)

                                // Within bounds only when the first hourly entry is on or before
                                // the selected day and the last is on or after it, compared by
                                // date.
                                when { /* Selected date lies outside the loaded entries */
                                    (!firstHourlyEntryDate.isBefore(dayEntry) && !firstHourlyEntryDate.isSameDay(dayEntry)) ||
                                            (!lastHourlyEntryDate.isAfter(dayEntry) && !lastHourlyEntryDate.isSameDay(dayEntry)) -> {
                                        startDate = dayEntry.toString()
                                        endDate = startDate
                                    }
                                    else -> isWithinBounds = true
                                }
                            }
                        }
                        else -> {}
                    }
                }
            }
            UsageIntervalType.HOURLY -> {
                // As with daily, an unselected hourly tab falls back to its latest entry.
                var entry = hourlyEntries.getOrNull(sourceTabIndex)

                if (entry == null) {
                    entry = hourlyEntries.lastOrNull()
                }

                if (entry == null) {
                    // do nothing
                } else {
                    val hourEntry = LocalDate.parse(entry.date)

                    when (tabIntervalType) {
                        UsageIntervalType.MONTHLY -> {
                            val firstMonthlyEntry = monthlyEntries.firstOrNull()
                            val lastMonthlyEntry = monthlyEntries.lastOrNull()

                            if (firstMonthlyEntry == null || lastMonthlyEntry == null) {
                                // The same twelve-month window, ending at the hourly entry's date.
                                startDate = hourEntry.minusMonths(11).toString()
                                endDate = hourEntry.toString()
                            } else {
                                val firstMonthlyEntryDate = LocalDate.parse(firstMonthlyEntry.date)
                                val lastMonthlyEntryDate = LocalDate.parse(lastMonthlyEntry.date)

                                when { /* Selected date lies outside the loaded entries */
                                    (!firstMonthlyEntryDate.isBefore(hourEntry) && !firstMonthlyEntryDate.isSameMonth(hourEntry)) ||
                                            (!lastMonthlyEntryDate.isAfter(hourEntry) && !lastMonthlyEntryDate.isSameMonth(hourEntry)) -> {
                                        startDate = hourEntry.minusMonths(11).toString()
                                        endDate = hourEntry.toString()
                                    }
                                    else -> isWithinBounds = true
                                }
                            }
                        }
                        UsageIntervalType.DAILY -> {
                            // _monthEntry is day 1 and monthEntry is the last day of the hourly
                            // entry's month. They are the two ends of the daily range.
                            val _monthEntry = hourEntry.withDayOfMonth(1)
                            val monthEntry = hourEntry.withDayOfMonth(hourEntry.lengthOfMonth())

                            val firstDailyEntry = dailyEntries.firstOrNull()
                            val lastDailyEntry = dailyEntries.lastOrNull()

                            if (firstDailyEntry == null || lastDailyEntry == null) {
                                startDate = _monthEntry.toString()
                                endDate = monthEntry.toString()
                            } else {
                                val firstDailyEntryDate = LocalDate.parse(firstDailyEntry.date)
                                val lastDailyEntryDate = LocalDate.parse(lastDailyEntry.date)

                                when { /* Start of the new range lies outside the loaded entries */
                                    (!firstDailyEntryDate.isBefore(_monthEntry) && !firstDailyEntryDate.isSameDay(_monthEntry)) ||
                                            (!lastDailyEntryDate.isAfter(_monthEntry) && !lastDailyEntryDate.isSameDay(_monthEntry)) -> {
                                        startDate = _monthEntry.toString()
                                        endDate = monthEntry.toString()
                                    }
                                    else -> isWithinBounds = true
                                }
                            }
                        }
                        else -> {}
                    }
                }
            }
        }

        // The new tab is recorded before any load or redraw, because loadUsage and updateChart
        // read selectedTab.
        selectedTab = tabIntervalType
        getView()?.setIntervalType(tabIntervalType)

        // Empty dates arise when the target's cache covers the selection or when no source entry
        // exists. In both cases the choice falls to cache state.
        if (startDate.isEmpty() && endDate.isEmpty()) {
            when (tabIntervalType) {
                UsageIntervalType.MONTHLY -> {
                    // With no monthly cache, a default load runs: end is today and start is eleven
                    // months earlier. Otherwise the cache is redrawn with oldTab so the selection
                    // follows the source tab.
                    if (monthlyModel == null) {
                        loadUsage(UsageIntervalType.MONTHLY)
                    } else {
                        updateChart(monthlyModel!!, monthlyEntries, oldTab = sourceTab)
                    }
                }
                UsageIntervalType.DAILY -> {
                    // Daily reloads when nothing is cached or the selection lies outside the
                    // loaded days. The range comes from the selected monthly entry, or the last
                    // one if none is selected, or LocalDate.now() when no monthly data exists.
                    if (dailyModel == null || !isWithinBounds) {
                        var entryDate: LocalDate = LocalDate.now()

                        monthlyModel?.let { _monthlyModel ->
                            if (_monthlyModel.usageEntries.isNotEmpty()) {
                                var monthlyIndex = selectedIndexes[UsageIntervalType.MONTHLY]
                                // A -1 index means no monthly selection, so the last monthly entry
                                // is used instead.
                                if (monthlyIndex != null && monthlyIndex < 0) {
                                    monthlyIndex = monthlyEntries.size - 1
                                }
                                // The !! relies on resetState or a monthly load having stored a
                                // MONTHLY key.
                                entryDate = LocalDate.parse(monthlyEntries[monthlyIndex!!].date)
                            }
                        }

                        // For example, a monthly entry in a 30-day month gives a range from day 1
                        // to day 30 of that month.
                        val startDate = entryDate.withDayOfMonth(1).toString()
                        val endDate = entryDate.withDayOfMonth(entryDate.lengthOfMonth()).toString()

                        // No oldTab is passed, so this load selects the last daily entry rather
                        // than matching the monthly selection.
                        loadUsage(tabIntervalType, startDate, endDate)
                    } else {
                        updateChart(dailyModel!!, dailyEntries, oldTab = sourceTab)
                    }
                }
                UsageIntervalType.HOURLY -> {
                    if (hourlyModel == null || !isWithinBounds) {
                        // The default hourly load is the single date LocalDate.now().minusDays(2), whatever is
                        // selected elsewhere.
                        val date = LocalDate.now().minusDays(2).toString()

                        loadUsage(tabIntervalType, date, date)
                    } else {
                        // The cached hourly data covers the selection, so it is redrawn with
                        // oldTab and updateChart moves to the matching hourly entry.
                        updateChart(hourlyModel!!, hourlyEntries, oldTab = sourceTab)
                    }
                }
            }
        } else {
            // A computed range always triggers a full load with oldTab, so updateChart can select
            // the entry matching the source tab's month or day.
            loadUsage(
                usageIntervalType = tabIntervalType,
                startDateOpt = startDate,
                endDateOpt = endDate,
                oldTab = sourceTab
            )
        }
    }
}
