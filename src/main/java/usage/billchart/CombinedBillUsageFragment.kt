/*
 * Shows a combined electricity-and-gas bill period screen: a date progress bar, a usage and
 * estimated-bill summary, a stacked column chart of per-period electricity and gas values, and a
 * toggle between a dollar view and a kWh view. The presenter drives it through the
 * LegacyUsageChartView callbacks, and chart taps, title taps and toggle changes go back to the
 * presenter. The chart holds five empty padding columns in front of the data and three behind, so
 * data index i is chart column i + 5 in both directions. Views are bound and the presenter
 * attached in onViewCreated, and the presenter is detached in onDestroyView. Errors and loading
 * hide the usage container and toggle until new usage data fades them back in.
 */
package usage.billchart

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import analytics.AnalyticsScreen
import analytics.ScreenNavigator
import app.chart.column2.GradientSubcolumnValue
import app.chart.column2.TortanoColumnRenderer
import app.chart.column2.ResourceCache
import app.chart2.ColumnChartSelectionListener
import app.chart2.createColumn
import app.chart2.createEmptyColumns
import app.chart2.fitColumns
import app.chart2.selectValueWithoutListener
import app.energy.unit.CurrencySpans
import app.energy.unit.IconListSpan
import errors.ApiError
import app.res.R.color as ColorRes
import app.res.R.drawable as IconRes
import app.res.R.id as IdRes
import app.res.R.layout as LayoutRes
import app.res.R.menu as MenuRes
import app.res.R.string as StringRes
import app.ui.ErrorStateFragment
import app.ui.support.vibrateTap
import app.ui.util.Size
import app.ui.util.contextDpToPxInt
import app.ui.util.fadeIn
import app.ui.util.getColor
import app.ui.util.getScreenSizeClass
import app.ui.util.setProgressAnimated
import app.ui.util.setVisible
import app.usage4.LegacyUsageChartView
import app.usage4.UsagePresenter
import chart.model.ColumnChartModel
import javax.inject.Inject
import lecho.lib.hellocharts.model.Axis
import lecho.lib.hellocharts.model.AxisValue
import lecho.lib.hellocharts.model.Column
import lecho.lib.hellocharts.model.ColumnChartData
import lecho.lib.hellocharts.model.SelectedValue
import lecho.lib.hellocharts.model.SubcolumnValue
import lecho.lib.hellocharts.model.Viewport
import kotlin.math.roundToInt
import lecho.lib.hellocharts.view.ColumnChartView
import nz.co.brarora.appcommons.ui.toggle.ToggleView
import nz.co.sydedex.genesis.feature.usage.common.UsageMetric
import nz.co.sydedex.genesis.feature.usage.common.model.CombinedBillPeriodUsage

class CombinedBillUsageFragment : ErrorStateFragment(), LegacyUsageChartView, ToggleView.OnToggleListener {

    @Inject
    lateinit var presenter: UsagePresenter
    @Inject
    lateinit var analyticsTracker: ScreenNavigator

    private var toggleView: ToggleView? = null

    /**
     * Side read back from the saved state in onViewCreated and applied to the toggle once the
     * options menu builds it.
     */
    private var pendingToggle: ToggleView.Side? = null
    /**
     * Set only by showUsageMetric; while it is null, onPrepareOptionsMenu keeps the toggle hidden
     * and disabled.
     */
    private var selectedMetric: UsageMetric? = null

    private lateinit var usageContainer: View
    private lateinit var dateRange: TextView
    private lateinit var dateProgressDescription: TextView
    private lateinit var dateProgressBar: ProgressBar
    private lateinit var siteAddress: TextView
    private lateinit var energyUsedTitle: TextView
    private lateinit var energyUsedValue: TextView
    private lateinit var estimatedBillTitle: TextView
    private lateinit var estimatedBillValue: TextView
    private lateinit var energyUsedElecValue: TextView
    private lateinit var energyUsedGasValue: TextView
    private lateinit var selectedValueDateText: TextView
    private lateinit var selectedValueText: TextView
    private lateinit var chartView: ColumnChartView
    private lateinit var tortaNoGroup: View
    private lateinit var tortaNoText: TextView
    private lateinit var tortaNoIconFocused: View
    private lateinit var tortaNoIconUnFocused: View
    /**
     * Raised while showUsageMetric selects a side in code, so onToggled does not call
     * presenter.refreshMetric for a change the presenter itself asked for.
     */
    private var ignoreToggleChanges: Boolean = false

    /**
     * Icon size and left offset handed to TortanoColumnRenderer; both stay 0 until
     * configureForDeviceSize runs, so it must run before configureChart.
     */
    private var iconSize: Int = 0
    private var iconOffset: Int = 0
    private lateinit var deviceSize: Size

    /**
     * Lazy because the colours need the fragment's view context, which only exists after
     * onCreateView; first touched when the chart columns are built.
     */
    private val chartColors: ChartColors by lazy {
        ChartColors(requireView().context)
    }

    private fun hideUsageContainer() {
        usageContainer.let { setVisible(it, false) }
    }

    /**
     * Hides and disables the toggle at once, without a fade, by setting alpha 0 and GONE; it does
     * nothing before the options menu has supplied the toggle.
     */
    private fun disableToggle() {
        toggleView?.let {
            it.alpha = 0f
            it.visibility = View.GONE
            toggleView?.isEnabled = false
        }
    }

    private fun hideToggleView() {
        toggleView?.let {
            it.alpha = 0.0f
            it.visibility = View.GONE
            toggleView?.isEnabled = false
        }
        toggleView?.visibility = View.GONE
    }

    /**
     * Fills one summary value as a currency span: in kWh mode the "⚡︎" glyph takes the place of
     * the currency sign and the kW whole and decimal parts are used; otherwise the section's sign
     * is used, with "$" when it is null. A null whole or decimal part becomes an empty string.
     */
    private fun bindSectionValue(
        section: CombinedBillPeriodUsage.Metadata.Section,
        usePowerUnits: Boolean,
        valueTextView: TextView
    ) {
        val currency = if (usePowerUnits) "⚡︎" else section.currencySign ?: "$"
        val decimal = if (usePowerUnits) section.kwValueDecimal else section.valueDecimal
        val whole = if (usePowerUnits) section.kwValueWhole else section.valueWhole
        valueTextView.text = CurrencySpans.buildCurrency(currency, whole ?: "", decimal ?: "")
    }

    private fun bindDateProgress(progressBarInfo: CombinedBillPeriodUsage.Metadata.ProgressBar) {
        dateRange.text = progressBarInfo.leftDisplay
        dateProgressDescription.text = progressBarInfo.rightDisplay
        // Animates the bar to the given ratio over 1000 ms.
        dateProgressBar.setProgressAnimated(progressBarInfo.ratio, 1000L)
    }

    private fun selectColumn(newSelectedIndex: Int, animate: Boolean) {
        // The chart starts with five empty padding columns
        val adjustedIndex = newSelectedIndex + 5
        chartView.selectValueWithoutListener(
            SelectedValue(
                adjustedIndex,
                0,
                SelectedValue.SelectedValueType.COLUMN
            )
        )
        // Scrolls the chart so the selected column comes into view, with an animation only when
        // the caller asks for one.
        if (animate) chartView.moveToWithAnimation(adjustedIndex.toFloat(), 0f) else chartView.moveTo(adjustedIndex.toFloat(), 0f)
    }

    /**
     * Chooses between the kW and NZD display strings for the electricity and gas totals, with null
     * strings shown as empty. The same kWh flag is passed to both summary sections, so switching
     * the metric redraws the whole header at once.
     */
    private fun bindMetadata(metadata: CombinedBillPeriodUsage.Metadata, selectedMetric: UsageMetric) {
        siteAddress.text = metadata.header.title
        energyUsedTitle.text = metadata.left.title
        estimatedBillTitle.text = metadata.right.title

        val isKwMetric = (selectedMetric == UsageMetric.KWH)

        energyUsedGasValue.text =
            if (isKwMetric) metadata.naturalGasUsedDisplayKw.orEmpty() else metadata.naturalGasUsedDisplayNZD.orEmpty()

        val electricityValue =
            if (isKwMetric) metadata.electricityUsedDisplayKw.orEmpty() else metadata.electricityUsedDisplayNZD.orEmpty()

        energyUsedElecValue.text = electricityValue

        bindSectionValue(metadata.left, isKwMetric, energyUsedValue)
        bindSectionValue(metadata.right, isKwMetric, estimatedBillValue)

        // The tortaNo group shows only when the metadata says there is one; otherwise it is GONE
        // and takes no space.
        if (metadata.hasTortaNo) {
            tortaNoGroup.visibility = View.VISIBLE
            tortaNoText.text = metadata.tortaNoTitle
        } else {
            tortaNoGroup.visibility = View.GONE
        }
    }

    /**
     * Always adds one whole step, even on an exact multiple: 42 with step 10 gives 42 − 2 + 10 =
     * 50, and 40 gives 40 − 0 + 10 = 50.
     */
    private fun Double.roundUpToMultiple(nearest: Double): Double {
        return this - (this % nearest) + nearest
    }

    /**
     * Small screens get 20 px icons offset by 10 px, and every other size class gets 23 and 15.
     */
    private fun configureForDeviceSize() {
        if (deviceSize == Size.SMALL) {
            iconSize = 20
            iconOffset = 10
        } else {
            iconSize = 23
            iconOffset = 15
        }
    }

    /**
     * Installs the custom renderer with the two icon views inflated in onCreateView; zoom is off
     * and tapping a value selects it, which fires the listener set in showColumnChartDetails.
     */
    private fun configureChart() {
        val context: Context = chartView.context
        chartView.setChartRenderer(
            TortanoColumnRenderer(
                context,
                chartView,
                chartView,
                tortaNoIconFocused,
                tortaNoIconUnFocused,
                iconSize,
                leftMargin = iconOffset
            )
        )

        chartView.isZoomEnabled = false
        chartView.isValueSelectionEnabled = true
    }

    /**
     * Each tap is passed straight to the presenter; the retry tap is only set when the base class
     * supplies an error view.
     */
    private fun bindClickListeners() {
        errorView?.setOnClickListener { presenter.onRetry() }
        energyUsedTitle.setOnClickListener { presenter.loadEstimateUsage() }
        estimatedBillTitle.setOnClickListener { presenter.loadEstimateBill() }
        energyUsedElecValue.setOnClickListener { presenter.onHelpClicked() }
        energyUsedGasValue.setOnClickListener { presenter.onAdvancedGasClicked() }
    }

    private fun showUsageContainer() {
        usageContainer.fadeIn()
    }

    /**
     * Posting to the view puts the update on the next UI pass; when the fragment has no view the
     * data is dropped.
     */
    override fun showBillPeriodUsage(data: CombinedBillPeriodUsage) {
        data?.let {
            view?.post { applyUsageData(it) }
        }
    }

    private fun applyUsageData(usage: CombinedBillPeriodUsage) {
        // Order matters: onError(null) hides the container and toggle, so the show calls below
        // must come after it or they would be undone.
        onError(null)
        bindDateProgress(usage.metadata.progressBar)
        bindMetadata(usage.metadata, usage.selectedMetric)
        showUsageContainer()
        // The toggle fades back in only when the data includes cost; otherwise it stays hidden
        // from the reset above.
        if (usage.costIncluded) {
            showCostToggle()
        }
    }

    private fun showCostToggle() {
        toggleView?.let {
            it.visibility = View.VISIBLE
            it.fadeIn(250)
            toggleView?.isEnabled = true
        }
    }

    /**
     * Unlike showCostToggle, this sets the toggle fully opaque with no fade; it is used when the
     * menu is rebuilt and a metric is already known.
     */
    private fun showToggleImmediately() {
        toggleView?.let {
            it.visibility = View.VISIBLE
            it.alpha = 1f
            toggleView?.isEnabled = true
        }
    }

    /**
     * DOLLARS selects the left side and KWH the right, matching the order of the labels set in
     * onPrepareOptionsMenu; any other metric leaves the toggle as it is.
     */
    private fun selectToggleForMetric(metric: UsageMetric?) {
        if (metric == null) return
        when (metric) {
            UsageMetric.DOLLARS -> toggleView?.let { it.setSelected(ToggleView.Side.LEFT) }
            UsageMetric.KWH -> toggleView?.let { it.setSelected(ToggleView.Side.RIGHT) }
            else -> {}
        }
    }

    override fun setSelectedEntry(index: Int, animate: Boolean) {
        selectColumn(index, animate)
    }

    /**
     * Builds one stacked column with electricity as the first (lower) subcolumn and gas on top of
     * it. backgroundColor, labelColor, axisColor and highlightColor are the electricity gradient
     * and highlight colours, and the other four are the gas ones, whatever their field names
     * suggest.
     */
    private fun buildColumnData(
        electricalValue: Double,
        gasValue: Double,
        hasTortano: Boolean
    ): Column {
        return Column(
            listOf(
                GradientSubcolumnValue(
                    electricalValue.toFloat(),
                    chartColors.backgroundColor,
                    chartColors.labelColor,
                    chartColors.axisColor,
                    chartColors.highlightColor,
                    false
                ),
                GradientSubcolumnValue(
                    gasValue.toFloat(),
                    chartColors.primaryTextColor,
                    chartColors.secondaryTextColor,
                    chartColors.accentColor,
                    chartColors.gridColor,
                    hasTortaNo = hasTortano
                )
            )
        )
    }

    /**
     * Builds a line such as "[bolt] 12.3 kWh   [flame] 4.5 kWh": each value follows a single space
     * that carries a 12 dp icon span with 4 dp padding, and the text is tinted in its fuel colour.
     * When the electricity icon fails to load, the span gets an empty list.
     */
    private fun buildSelectedValueText(electrical: String, gas: String): CharSequence {
        return SpannableStringBuilder().apply {
            val context = requireView().context
            val elecDrawable = ResourcesCompat.getDrawable(context.resources, IconRes.ic_electricity, null)
            append(
                " ",
                IconListSpan(
                    drawables = elecDrawable?.let { listOf(it) } ?: ArrayList(),
                    iconSizePx = context.contextDpToPxInt(12),
                    paddingBeforeTextPx = context.contextDpToPxInt(4),
                    0
                ),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            append(
                electrical,
                ForegroundColorSpan(context.getColor(ColorRes.electricity_text)),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // Three plain spaces keep the electricity and gas parts apart.
            append("   ")
            // mutate() gives this drawable its own state, so the tint does not spread to other
            // users of the same gas icon resource.
            val gasDrawable = ResourcesCompat.getDrawable(context.resources, IconRes.ic_gas, null)!!
                .mutate()
                .apply { setTint(context.getColor(ColorRes.gas_text)) }
            append(
                " ",
                IconListSpan(
                    drawables = listOf(gasDrawable),
                    iconSizePx = context.contextDpToPxInt(12),
                    paddingBeforeTextPx = context.contextDpToPxInt(4),
                    0
                ),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            append(
                gas,
                ForegroundColorSpan(context.getColor(ColorRes.gas_text)),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    /**
     * Finds the y-axis top and ticks from the largest value plus 20% headroom. For a max of 35,
     * the ceiling is 42, rounded to 50, with ticks 0, 10 … 50. For a max of 3, the ceiling is 3.6,
     * the top is 5, with ticks 0 … 5. For a max of 200, the ceiling is 240, rounded to 300, with
     * ticks every 60.
     */
    private fun buildAxisValues(columnValues: List<Double>): List<AxisValue> {
        if (columnValues.isEmpty()) return emptyList()

        val maxValue = columnValues.maxOrNull()!!
        val ceilingValue = maxValue * 1.2
        // The ranges meet at 5.0; `when` takes the first match, so a ceiling of exactly 5.0 stays
        // 5.0.
        val maxAxisValue: Double =
            when (ceilingValue) {
                in 0.0..5.0 -> 5.0
                in 5.0..100.0 -> ceilingValue.roundUpToMultiple(10.0)
                else -> ceilingValue.roundUpToMultiple(100.0)
            }
        // The tick step is a fifth of the top rounded to a whole number, so the loop normally
        // gives six ticks from 0 to the top.
        val interval = (maxAxisValue / 5).roundToInt()
        val axisValues = mutableListOf<AxisValue>()
        var current = 0.0
        while (current <= maxAxisValue) {
            axisValues.add(AxisValue(current.toFloat()))
            current += interval
        }
        return axisValues
    }

    /**
     * Shows the selected column's date and its electricity and gas values.
     */
    override fun showColumnChartModel(columnChartModel: ColumnChartModel) {
        selectedValueDateText.text = columnChartModel?.dateDisplay
        val electrical = columnChartModel?.electricalValueDisplay ?: "-"
        val gas = columnChartModel?.gasValueDisplay ?: "-"
        selectedValueText.text = buildSelectedValueText(electrical, gas)
    }

    /**
     * Rebuilds the whole chart: one column per model, padded by empty columns, bottom and top
     * x-axis labels, a y-axis from each model's value, then the viewport, the tap listener and a
     * forced selection refresh.
     */
    override fun showColumnChartDetails(columnChartDetailsList: List<ColumnChartModel>) {
        val columnDataList = columnChartDetailsList.map {
            buildColumnData(
                it.electricalValue,
                it.gasValue,
                it.hasTortaNo
            )
        }

        // The five leading columns are the offset used by selectColumn and by the tap handler
        // below; changing this count means changing all of them together.
        val emptyColumnsFirst = createEmptyColumns(5)
        val emptyColumnsLast = createEmptyColumns(3)

        // With 10 models there are 18 columns: indices 0–4 and 15–17 are padding, and 5–14 hold
        // models 0–9.
        val allData = (emptyColumnsFirst.asSequence() + columnDataList + emptyColumnsLast).toList()

        val combinedData = ColumnChartData(allData)
            .setFillRatio(0.82f)
            .setStacked(true)

        // Padding columns get empty labels so their ticks stay blank; the bottom axis shows each
        // model's xSubtitle and the top axis its xTitle.
        val xSubtitles = allData.indices.map { index ->
            if (index >= 5 && index - 5 < columnChartDetailsList.size)
                createColumn(index, columnChartDetailsList[index - 5].xSubtitle)
            else createColumn(index, "")
        }

        val xTitles = allData.indices.map { index ->
            if (index >= 5 && index - 5 < columnChartDetailsList.size)
                createColumn(index, columnChartDetailsList[index - 5].xTitle)
            else createColumn(index, "")
        }

        val subtitleAxisTheme = Axis().apply {
            setHasLines(false)
            setValues(xSubtitles)
            setTextColor(
                chartView.context.getColor(
                    ColorRes.chart_axis_label
                )
            )
            setTextSize(12)
            setHasSeparationLine(false)
            setHasTiltedLabels(false)
        }
        combinedData.setAxisXBottom(subtitleAxisTheme)

        val titleAxisTheme = Axis().apply {
            setHasLines(false)
            setValues(xTitles)
            setTextColor(
                chartView.context.getColor(
                    ColorRes.chart_axis_label
                )
            )
            setTextSize(12)
            setHasSeparationLine(false)
            setHasTiltedLabels(false)
        }
        combinedData.setAxisXTop(titleAxisTheme)

        // The ticks come from each model's value field, not the electricity or gas parts, and with
        // no models the list is empty.
        val axisValues = buildAxisValues(columnChartDetailsList.map { it.value })
        val yaxis = Axis(axisValues).apply {
            setHasSeparationLine(false)
            setHasTiltedLabels(false)
            setTextColor(Color.BLACK)
            setInside(true)
        }
        combinedData.setAxisYLeft(yaxis)
        chartView.setColumnChartData(combinedData)
        val currentViewport = chartView.maximumViewport

        // Sets the viewport top to the highest axis tick, so the top label lines up with the chart
        // edge. With no columns there are no ticks, and the top stays.
        chartView.maximumViewport = Viewport(currentViewport).apply {
            axisValues.lastOrNull()?.let { this.top = it.value.toFloat() }
        }
        // Sizes the visible window to about seven columns, so the padding lets the first and last
        // data columns be scrolled away from the edges.
        chartView.fitColumns(7)

        // Turns a tapped chart column back into a model index, ignoring padding columns; a tap on
        // column 7 selects model 2 and gives a short vibration.
        val onColumnSelected: (Int) -> Unit = { position ->
            val adjustedIndex = position - 5

            if (position >= 5 && adjustedIndex < columnChartDetailsList.size) {
                presenter.updateSelection(adjustedIndex)
                val ctx = chartView.context
                if (ctx != null) {
                    ctx.vibrateTap()
                }
            }
        }
        chartView.setOnValueTouchListener(object : ColumnChartSelectionListener {
            override fun onValueSelected(
                columnIndex: Int,
                subcolumnIndex: Int,
                value: SubcolumnValue?
            ) {
                onColumnSelected(columnIndex)
            }
        })
        // With the chart rebuilt, the presenter is asked for a forced selection update with no
        // index, so it can push the current selection back through showColumnChartModel or
        // setSelectedEntry.
        presenter.updateSelection(null, forceUpdate = true)
    }

    /**
     * Posted like showBillPeriodUsage, so the header refreshes on the next UI pass and is skipped
     * when there is no view.
     */
    override fun showMetadata(metadata: CombinedBillPeriodUsage.Metadata, selectedMetric: UsageMetric) {
        view?.post { bindMetadata(metadata, selectedMetric) }
    }

    /**
     * Clearing the error also hides the usage container and toggle while loading.
     */
    override fun showLoading(loading: Boolean) {
        super.showLoading(loading)
        onError(null)
    }

    override fun onError(error: ApiError?) {
        super.onError(error)
        // ErrorType gets the no-network title and message; any other error, and null, get the
        // generic title and leave the subtitle as the base class set it.
        if (error == ApiError.ErrorType) {
            titleView?.setText(StringRes.common_error_no_network_title)
            subtitleView?.setText(StringRes.common_error_no_network_message)
        } else {
            titleView?.setText(StringRes.error_title_sorry)
        }
        hideUsageContainer()
        hideToggleView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(MenuRes.menu_usage_metric, menu)
    }

    /**
     * The toggle lives in the menu item's action view, so it is fetched again each time the menu
     * is prepared, and the reference is kept for the other methods.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        val toggle = (menu.findItem(IdRes.usage_metric_item).actionView as? ViewGroup)
            ?.findViewById<ToggleView?>(IdRes.usage_metric_toggle)
        toggleView = toggle
        toggle?.setToggleButtonText(
            resources.getString(StringRes.usage_usage_metric_c),
            resources.getString(StringRes.usage_usage_metric_kwh)
        )

        // The saved side is applied before the listener is attached, so restoring it cannot reach
        // onToggled.
        pendingToggle?.let { side -> toggleView?.setSelected(side) }
        toggleView?.setRadioOnCheckedChangeListener(this@CombinedBillUsageFragment)
        // Until showUsageMetric has given a metric, the toggle stays hidden and disabled.
        if (selectedMetric == null) {
            disableToggle()
        } else {
            showToggleImmediately()
        }
        super.onPrepareOptionsMenu(menu)
    }

    /**
     * Inflates the two tortaNo icon views, focused and unfocused, for the chart renderer to draw,
     * and then returns the fragment layout as the view; the icons are not added to that layout.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(LayoutRes.power_shout_icon_focused, container, false).also {
        tortaNoIconFocused = it
    }.also {
        tortaNoIconUnFocused = inflater.inflate(LayoutRes.power_shout_icon_unfocused, container, false)
    }.let {
        inflater.inflate(LayoutRes.fragment_combined_bill_usage, container, false)
    }

    /**
     * Both sides make the same call: the presenter works out the new metric, and
     * ignoreToggleChanges suppresses calls caused by showUsageMetric.
     */
    override fun onToggled(toggle: ToggleView.Side) {
        when (toggle) {
            ToggleView.Side.LEFT -> {
                if (!ignoreToggleChanges) presenter.refreshMetric()
            }

            ToggleView.Side.RIGHT -> {
                if (!ignoreToggleChanges) presenter.refreshMetric()
            }
        }
    }

    override fun setMetricSwitcherVisible(showMetricSwitcher: Boolean) {
        toggleView?.isEnabled = showMetricSwitcher
        toggleView?.visibility = if (showMetricSwitcher) View.VISIBLE else View.GONE
    }

    /**
     * The guard is raised around the programmatic selection and lowered after it, so only user
     * taps reach presenter.refreshMetric.
     */
    override fun showUsageMetric(currentUsageMetric: UsageMetric) {
        ignoreToggleChanges = true
        selectedMetric = currentUsageMetric
        selectToggleForMetric(currentUsageMetric)
        ignoreToggleChanges = false
    }

    /**
     * Pairs with attachView in onViewCreated, so the presenter drops this view when the layout is
     * destroyed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        presenter.detachView()
    }

    /**
     * Binds every view first, because the chart setup, listeners and presenter callbacks all use
     * these lateinit fields.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        usageContainer = view.findViewById(IdRes.usage_container)
        dateRange = view.findViewById(IdRes.date_range)
        dateProgressDescription = view.findViewById(IdRes.date_progress_description)
        dateProgressBar = view.findViewById(IdRes.date_progress_bar)
        siteAddress = view.findViewById(IdRes.site_address)
        energyUsedTitle = view.findViewById(IdRes.energy_used_title)
        energyUsedValue = view.findViewById(IdRes.energy_used_value)
        estimatedBillTitle = view.findViewById(IdRes.estimated_bill_title)
        estimatedBillValue = view.findViewById(IdRes.estimated_bill_value)

        energyUsedElecValue = view.findViewById(IdRes.energy_used_elec_value)
        energyUsedGasValue = view.findViewById(IdRes.energy_used_gas_value)
        selectedValueDateText = view.findViewById(IdRes.selected_value_date_text)
        selectedValueText = view.findViewById(IdRes.selected_value_text)
        chartView = view.findViewById(IdRes.usage_chart)
        tortaNoGroup = view.findViewById(IdRes.power_shout_group)
        tortaNoText = view.findViewById(IdRes.power_shout_text)

        // The screen size class must be known before configureForDeviceSize and configureChart
        // run.
        deviceSize = requireContext().getScreenSizeClass()
        configureForDeviceSize()
        configureChart()
        bindClickListeners()
        hideUsageContainer()
        hideToggleView()

        activity?.let { analyticsTracker.openScreen(it, AnalyticsScreen.COMBINED_BILL_PERIOD_USAGE) }

        // The presenter is attached only after the views are bound and the chart is configured, so
        // callbacks from this point find them ready.
        presenter.attachView(this)

        // On recreation, the toggle side saved under KEY_SELECTED_TOGGLE is kept until the options
        // menu exists.
        savedInstanceState?.let {
            pendingToggle = it.getSerializable(KEY_SELECTED_TOGGLE) as ToggleView.Side?
        }

        // The toggle starts hidden; applyUsageData or onPrepareOptionsMenu shows it again.
        disableToggle()
    }

    companion object {
        /**
         * Bundle key for the toggle side read back in onViewCreated.
         */
        private const val KEY_SELECTED_TOGGLE = "SELECTED_TOGGLE"
    }

    /**
     * Resolves the gas and electricity column gradient and highlight colours once, through
     * ResourceCache, for use by every column built in buildColumnData.
     */
    private class ChartColors(context: Context) : ResourceCache(context) {
        val primaryTextColor = resolveCached(ColorRes.gas_column_gradient_start)
        val secondaryTextColor = resolveCached(ColorRes.gas_column_gradient_end)
        val accentColor = resolveCached(ColorRes.gas_column_highlight_start)
        val gridColor = resolveCached(ColorRes.gas_column_highlight_end)
        val backgroundColor = resolveCached(ColorRes.electricity_column_gradient_start)
        val labelColor = resolveCached(ColorRes.electricity_column_gradient_end)
        val axisColor = resolveCached(ColorRes.electricity_column_highlight_start)
        val highlightColor = resolveCached(ColorRes.electricity_column_highlight_end)
    }
}
