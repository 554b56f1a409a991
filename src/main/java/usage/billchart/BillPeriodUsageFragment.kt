/*
 * Shows one electricity bill period as a header, two value sections, a daily average and a
 * scrollable column chart, with a dollars/kWh toggle in the action bar. The fragment is the
 * passive view of a UsageChartPresenter: it builds the presenter in onCreate, attaches it in
 * onViewCreated and detaches it in onDestroyView, and in between the presenter pushes data in
 * through the UsageChartView callbacks. User input goes the other way: toggle flips go to
 * changeMetric, chart taps to selectEntry and retry taps to refreshUsage. The chart is padded with
 * seven empty columns on each side, so every index passed between the presenter and the chart is
 * shifted by seven.
 */
package usage.billchart

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import app.chart.column2.GradientSubcolumnValue
import app.chart2.ColumnChartSelectionListener
import app.chart2.createColumn
import app.chart2.createEmptyColumns
import app.chart2.fitColumns
import app.chart2.scrollToColumn
import app.chart2.selectValueWithoutListener
import app.energy.unit.CurrencySpans
import errors.ApiError
import app.ui.ErrorStateFragment
import app.ui.util.Size
import app.ui.util.getScreenSizeClass
import app.ui.util.setVisible
import app.ui.util.fadeIn as startFadeIn
import app.usage4.UsageChartPresenter
import app.usage4.UsageChartPresenterFactory
import app.usage4.UsageChartView
import app.usage.metric.ProjectionMode
import chart.column.ColumnChartRenderer
import chart.model.ElectricityOnlyColumnChartModel
import res.R.color as ColorRes
import res.R.id as IdRes
import res.R.layout as LayoutRes
import res.R.menu as MenuRes
import res.R.string as StringRes
import analytics.AnalyticsScreen
import analytics.ScreenNavigator
import javax.inject.Inject
import lecho.lib.hellocharts.view.ColumnChartView
import logging.Logger
import nz.co.brarora.appcommons.ui.toggle.ToggleView
import nz.co.sydedex.genesis.feature.usage.common.UsageMetric
import nz.co.sydedex.genesis.feature.usage.common.model.CombinedBillPeriodUsage

/**
 * Presenter callbacks that touch views are posted to the view's message queue, so they run on the
 * UI thread after any pending layout and do nothing once the view is gone.
 */
class BillPeriodUsageFragment :
    ErrorStateFragment(),
    UsageChartView,
    ToggleView.OnToggleListener {

    /**
     * Created in onCreate from the injected factory, so the factory must be injected before
     * super.onCreate returns.
     */
    private lateinit var presenter: UsageChartPresenter

    @Inject
    lateinit var billPeriodUsagePresenterProvider: UsageChartPresenterFactory

    @Inject
    lateinit var analyticsTracker: ScreenNavigator

    /**
     * Found lazily in onPrepareOptionsMenu from the menu item's action view, so it stays null
     * until the options menu is prepared and every use is null-safe.
     */
    private var metricToggle: ToggleView? = null
    /**
     * The toggle side to restore: read from saved state in onViewCreated, written back in
     * onSaveInstanceState, and applied to the toggle in onPrepareOptionsMenu.
     */
    private var selectedToggleState: ToggleView.Side? = null
    /**
     * Stays null until the presenter first calls showUsageMetric; onPrepareOptionsMenu keeps the
     * toggle hidden while it is null.
     */
    private var selectedMetric: UsageMetric? = null

    private lateinit var usageContainer: View
    private lateinit var headerTitle: TextView
    private lateinit var headerDateRange: TextView
    private lateinit var leftTitle: TextView
    private lateinit var leftValue: TextView
    private lateinit var leftSubtitle: TextView
    private lateinit var rightTitle: TextView
    private lateinit var rightValue: TextView
    private lateinit var rightSubtitle: TextView
    private lateinit var averageDailyUsage: TextView
    private lateinit var selectedValueDateText: TextView
    private lateinit var selectedValueText: TextView
    private lateinit var footerView: View
    private lateinit var columnChartView: ColumnChartView
    private lateinit var tortaNoLayout: LinearLayout
    private lateinit var tortaNoText: TextView
    /**
     * Set only while showUsageMetric moves the toggle in code, so onToggled can tell those moves
     * apart from user taps.
     */
    private var suppressToggleCallback = false
    /**
     * Inflated in onCreateView without being attached, then handed to ColumnChartRenderer in
     * setupChart.
     */
    private lateinit var tortaNoIconFocused: View
    private lateinit var tortaNoIconUnFocused: View

    /**
     * Set by configureColumnSizes and read once when setupChart builds the renderer, so later
     * changes do not reach the chart.
     */
    private var columnWidth: Int = 0
    private var columnSpacing: Int = 0
    private lateinit var deviceSize: Size

    /**
     * Stays -1 when neither arguments nor saved state carry the key; it is saved again in
     * onSaveInstanceState so a restore without arguments keeps the same mode.
     */
    private var electricityUsageSourceType: Int = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Arguments take precedence over the saved state
        val state = arguments ?: savedInstanceState
        electricityUsageSourceType = state?.getInt("electricity_usage_source_type_key") ?: -1
        Logger.debug("onCreate electricityUsageSourceTypeIndex: $electricityUsageSourceType")

        // The stored int is used as an ordinal: -1 or any index past the last ProjectionMode gives
        // null from getOrNull, which falls back to Estimate.
        val usageSourceType = ProjectionMode.values().getOrNull(electricityUsageSourceType) ?: ProjectionMode.Estimate


        presenter = billPeriodUsagePresenterProvider.createPresenter(usageSourceType)

        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(MenuRes.billPeriodUsage, menu)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // attachToRoot is false because these views are drawn by the chart renderer, not placed in
        // the layout.
        tortaNoIconFocused = inflater.inflate(LayoutRes.tortaNoIconFocused, container, false)
        tortaNoIconUnFocused = inflater.inflate(LayoutRes.tortaNoIconUnFocused, container, false)

        return inflater.inflate(LayoutRes.billPeriodUsage, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with attachView in onViewCreated, so the presenter stops calling into views that
        // are about to be destroyed.
        presenter.detachView()
    }

    override fun showErrorState(errorType: ApiError?) {
        super.showErrorState(errorType)

        // Only ApiError.ErrorType changes both title and subtitle; any other value, null included,
        // sets only the default subtitle.
        if(errorType == ApiError.ErrorType) {
            subtitleView?.setText(StringRes.noConnectionSubtitle)
            titleView?.setText(StringRes.noConnectionTitle)
        }
        else {
            subtitleView?.setText(StringRes.defaultErrorSubtitle)
        }

        // Every error call, including the null calls from showLoading and showBillPeriodUsage,
        // hides the usage container and the toggle; showBillPeriodUsage makes the container
        // visible again afterwards.
        usageContainer.setVisible(false)
        hideToggleAndContent()
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        val menuItem = menu.findItem(IdRes.metricToggleItem)
        val actionRoot = menuItem.actionView as? ViewGroup
        metricToggle = actionRoot?.findViewById(IdRes.metricToggle)

        // The left side is the dollars label and the right side the kWh label, which is the
        // mapping applyMetric uses.
        metricToggle?.let {
            val labelLeft = resources.getString(StringRes.dollarsLabel)
            val labelRight = resources.getString(StringRes.kwhLabel)
            it.setToggleButtonText(labelLeft, labelRight)
        }

        selectedToggleState?.let { metricToggle?.setSelected(it) }
        // The listener is registered after the saved side is applied.
        metricToggle?.setRadioOnCheckedChangeListener(this)

        // The toggle stays hidden until the presenter has reported a metric; after that each menu
        // preparation shows it at full opacity.
        if(selectedMetric == null) {
            hideToggle()
        }
        else {
            showToggleOpaque()
        }

        super.onPrepareOptionsMenu(menu)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        usageContainer = view.findViewById(IdRes.usageContainer)
        headerTitle = view.findViewById(IdRes.headerTitle)
        headerDateRange = view.findViewById(IdRes.headerDateRange)
        leftTitle = view.findViewById(IdRes.leftTitle)
        leftValue = view.findViewById(IdRes.leftValue)
        leftSubtitle = view.findViewById(IdRes.leftSubtitle)
        rightTitle = view.findViewById(IdRes.rightTitle)
        rightValue = view.findViewById(IdRes.rightValue)
        rightSubtitle = view.findViewById(IdRes.rightSubtitle)
        averageDailyUsage = view.findViewById(IdRes.dailyAverageText)
        selectedValueDateText = view.findViewById(IdRes.selectedDateText)
        selectedValueText = view.findViewById(IdRes.selectedValueText)
        footerView = view.findViewById(IdRes.footerView)
        columnChartView = view.findViewById(IdRes.columnChartView)
        tortaNoLayout = view.findViewById(IdRes.tortaNoLayout)
        tortaNoText = view.findViewById(IdRes.tortaNoText)


        // Order matters: deviceSize must be set before configureColumnSizes, and both before
        // setupChart, because the renderer takes the column width and spacing when it is built.
        setupActionBar()
        deviceSize = requireContext().getScreenSizeClass()
        configureColumnSizes()
        setupChart()
        setupClickListeners()

        // The container stays hidden until showBillPeriodUsage delivers data, so the user never
        // sees empty labels.
        usageContainer.visibility = View.GONE
        presenter.attachView(this)

        savedInstanceState?.let {
            selectedToggleState = it.getSerializable("SELECTED_TOGGLE") as ToggleView.Side?
        }

        hideToggle()

        activity?.let { owner ->
            analyticsTracker.openScreen(owner, AnalyticsScreen.ELECTRICITY_BILL_PERIOD_USAGE)
        }
    }

    private fun showToggle() {
        metricToggle?.let {
            it.visibility = View.VISIBLE
            // The toggle is faded in over 250 ms.
            it.startFadeIn(250L)
            metricToggle?.isEnabled = true
        }
    }

    /**
     * The side passed in is ignored; the presenter decides which metric comes next and reports it
     * back through showUsageMetric.
     */
    override fun onToggled(toggle: ToggleView.Side) {
        if (!suppressToggleCallback) {
            presenter.changeMetric()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // If the menu was never prepared the toggle is null, so no side is saved and the next
        // restore reads null.
        metricToggle?.let {
            selectedToggleState = it.selected
            outState.putSerializable("SELECTED_TOGGLE", selectedToggleState)
        }
        outState.putInt("electricity_usage_source_type_key", electricityUsageSourceType)

        super.onSaveInstanceState(outState)
    }

    private fun setupActionBar() {
        // Requires the host activity to be an AppCompatActivity; any other host makes this cast
        // throw.
        val activity = this.activity as AppCompatActivity
        activity.setSupportActionBar(toolbar)
        activity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    private fun setupClickListeners() {
        actionButton?.setOnClickListener { onRetryClicked(it) }
    }

    private fun onRetryClicked(view: View) {
        presenter.refreshUsage()
    }

    override fun showUsageMetric(currentUsageMetric: UsageMetric) {
        // The flag brackets applyMetric so that any onToggled call caused by setSelected here is
        // dropped instead of being sent back to the presenter as another changeMetric.
        suppressToggleCallback = true
        selectedMetric = currentUsageMetric
        applyMetric(currentUsageMetric)
        suppressToggleCallback = false
    }

    private fun showToggleOpaque() {
        metricToggle?.let {
            it.visibility = View.VISIBLE
            // Alpha is set to 1 because hideToggle leaves it at 0, and making the view visible
            // does not reset it.
            it.alpha = 1f
            metricToggle?.isEnabled = true
        }
    }

    private fun applyMetric(metric: UsageMetric?) {
        // Null or any other metric leaves the toggle as it is.
        when (metric) {
            UsageMetric.DOLLARS -> metricToggle?.setSelected(ToggleView.Side.LEFT)
            UsageMetric.KWH -> metricToggle?.setSelected(ToggleView.Side.RIGHT)
            else -> Unit
        }
    }

    override fun setMetricSwitcherVisible(showMetricSwitcher: Boolean) {
        metricToggle?.isEnabled = showMetricSwitcher
        metricToggle?.visibility = if (showMetricSwitcher) View.VISIBLE else View.GONE
    }

    override fun showLoading(loading: Boolean) {
        super.showLoading(loading)
        // Each loading change also runs the null error path, which hides the usage container and
        // the toggle.
        showErrorState(null)
    }

    override fun showBillPeriodUsage(data: CombinedBillPeriodUsage) {
        if (data == null) return
        view?.post {
            showErrorState(null)
            bindHeader(data.metadata.header)
            bindMetadata(data.metadata, data.selectedMetric)
            usageContainer.visibility = View.VISIBLE
            // The toggle is shown only when cost is included; otherwise it stays hidden and only
            // the metric passed to bindMetadata picks the units.
            if (data.costIncluded) {
                showToggle()
            }
        }
    }

    override fun showMetadata(metadata: CombinedBillPeriodUsage.Metadata, selectedMetric: UsageMetric) {
        view?.post {
            bindMetadata(metadata, selectedMetric)
        }
    }

    override fun showColumnChartDetails(columnChartDetailsList: List<ElectricityOnlyColumnChartModel>) {
        val context = usageContainer.context.applicationContext ?: return
        val columns = columnChartDetailsList.map {
            // Each chart model becomes one single-value column; the value is converted to Float
            // for the chart library.
            buildColumn(context, it.value.toFloat(), it.hasTortaNo)
        }

        // Pad the data with empty columns on both sides
        val buffer = 7
        // With 30 entries the chart holds 7 + 30 + 7 = 44 columns, and entry i sits at column i +
        // 7.
        val bufferedColumns: List<lecho.lib.hellocharts.model.Column> = createEmptyColumns(buffer) + columns + createEmptyColumns(buffer)
        val columnChartData = lecho.lib.hellocharts.model.ColumnChartData(bufferedColumns).setFillRatio(0.92f)

        val topAxisValues = bufferedColumns.indices.map { index ->
            val dataIndex = index - buffer
            // Padding columns get empty labels, so only real entries are labelled.
            val label = if (dataIndex in columnChartDetailsList.indices) {
                columnChartDetailsList[dataIndex].xSubtitle
            } else {
                ""
            }
            createColumn(index, label)
        }

        val bottomAxisValues = bufferedColumns.indices.map { index ->
            val dataIndex = index - buffer
            val label = if (dataIndex in columnChartDetailsList.indices) {
                columnChartDetailsList[dataIndex].xTitle
            } else {
                ""
            }
            createColumn(index, label)
        }

        val topAxis = lecho.lib.hellocharts.model.Axis()
        topAxis.setHasLines(false)
        topAxis.setValues(topAxisValues)
        topAxis.setTextColor(ContextCompat.getColor(columnChartView.context, ColorRes.columnColor))
        topAxis.setTextSize(12)
        topAxis.setHasSeparationLine(false)
        topAxis.setHasTiltedLabels(false)
        // The xSubtitle labels go on the bottom axis and the xTitle labels on the top axis.
        columnChartData.setAxisXBottom(topAxis)

        val bottomAxis = lecho.lib.hellocharts.model.Axis()
        bottomAxis.setHasLines(false)
        bottomAxis.setValues(bottomAxisValues)
        bottomAxis.setTextColor(ContextCompat.getColor(columnChartView.context, ColorRes.columnColor))
        bottomAxis.setTextSize(12)
        bottomAxis.setHasSeparationLine(false)
        bottomAxis.setHasTiltedLabels(false)
        columnChartData.setAxisXTop(bottomAxis)

        val leftAxis = lecho.lib.hellocharts.model.Axis()
        leftAxis.setHasSeparationLine(false)
        leftAxis.setHasTiltedLabels(false)
        columnChartData.setAxisYLeft(leftAxis)

        columnChartView.setColumnChartData(columnChartData)
        columnChartView.fitColumns(9)

        // Taps are turned back into data indexes: column 7 becomes entry 0, while columns 0 to 6
        // and the trailing padding fall outside the list and are ignored.
        columnChartView.setOnValueTouchListener(ColumnTouchListener { columnIndex ->
            val dataIndex = columnIndex - buffer
            if (dataIndex in columnChartDetailsList.indices) {
                presenter.selectEntry(dataIndex)
            }
        })

        // After the chart is rebuilt the presenter is asked to select an entry with a null index
        // and true as the flag, so it decides which entry is selected first.
        presenter.selectEntry(null, true)
    }

    private fun buildColumn(
        context: Context,
        value: Float,
        hasTortaNo: Boolean
    ): lecho.lib.hellocharts.model.Column {
        // The same colour is passed in all four gradient slots, along with the hasTortaNo flag for
        // that column.
        val subcolumnValue = GradientSubcolumnValue(
            value,
            ContextCompat.getColor(context, ColorRes.gradientColor),
            ContextCompat.getColor(context, ColorRes.gradientColor),
            ContextCompat.getColor(context, ColorRes.gradientColor),
            ContextCompat.getColor(context, ColorRes.gradientColor),
            hasTortaNo
        )
        return lecho.lib.hellocharts.model.Column(mutableListOf<lecho.lib.hellocharts.model.SubcolumnValue>(subcolumnValue))
    }

    override fun setSelectedEntry(index: Int, animate: Boolean) {
        selectColumn(index, animate)
    }

    private fun bindHeader(header: CombinedBillPeriodUsage.Metadata.Header) {
        headerTitle.text = header.title
        // Builds the range as start day, start month, a dash, then end day, end month and end
        // year; only the end year is shown.
        headerDateRange.text = "${header.startDay} ${header.startMonth} - ${header.endDay} ${header.endMonth} ${header.endYear}"
        headerTitle.startFadeIn()
        headerDateRange.startFadeIn()
    }

    private fun bindMetadata(metadata: CombinedBillPeriodUsage.Metadata, selectedMetric: UsageMetric) {
        if (metadata.hasTortaNo) {
            tortaNoLayout.visibility = View.VISIBLE
            tortaNoText.text = metadata.tortaNoTitle
        }
        else {
            tortaNoLayout.visibility = View.GONE
        }

        leftTitle.text = metadata.left.title
        leftTitle.startFadeIn()
        leftSubtitle.text = metadata.left.subTitle
        leftSubtitle.startFadeIn()
        rightTitle.text = metadata.right.title
        rightTitle.startFadeIn()
        rightSubtitle.text = metadata.right.subTitle
        rightSubtitle.startFadeIn()

        // Only KWH switches to power units; any other metric shows currency.
        val usePowerUnits = selectedMetric == UsageMetric.KWH
        bindSection(metadata.left, usePowerUnits, leftValue)
        bindSection(metadata.right, usePowerUnits, rightValue)
        bindDailyAverage(metadata.dailyAverage, usePowerUnits)
    }

    private fun bindSection(section: CombinedBillPeriodUsage.Metadata.Section, usePowerUnits: Boolean, valueTextView: TextView) {
        // In kWh mode a fixed symbol replaces the currency sign and the kWh fields are used as
        // they are; in currency mode a missing sign defaults to "$" and missing value parts become
        // empty strings.
        val sign = if (usePowerUnits) "\u26a1\ufe0e" else (section.currencySign ?: "$")
        val decimal = if (usePowerUnits) section.kwValueDecimal else (section.valueDecimal ?: "")
        val whole = if (usePowerUnits) section.kwValueWhole else (section.valueWhole ?: "")
        valueTextView.text = CurrencySpans.buildCurrency(sign, whole, decimal)
        valueTextView.startFadeIn()
    }

    private fun bindDailyAverage(dailyAverage: CombinedBillPeriodUsage.Metadata.DailyAverage, usePowerUnits: Boolean) {
        val formatted = if (usePowerUnits) {
            getString(StringRes.kwhFormat, dailyAverage.kwWhole, dailyAverage.kwDecimal)
        } else {
            getString(StringRes.dollarsFormat, dailyAverage.currencySign, dailyAverage.dollars, dailyAverage.cents)
        }
        // The formatted amount is wrapped in bold tags and the whole string is parsed as HTML in
        // legacy mode, so the value shows in bold after the title.
        averageDailyUsage.text = HtmlCompat.fromHtml(
            averageDailyUsage.context.getString(
                StringRes.usageDailyAverage,
                dailyAverage.title,
                "<b>$formatted</b>"
            ),
            HtmlCompat.FROM_HTML_MODE_LEGACY
        )
    }

    private fun selectColumn(newSelectedIndex: Int, animate: Boolean) {
        // Must equal the buffer of 7 used in showColumnChartDetails: entry 0 maps to column 7.
        val lookAhead = 7
        val index = newSelectedIndex + lookAhead
        // Selecting without the listener keeps ColumnTouchListener from firing, so a selection
        // made by the presenter does not come back to it as selectEntry.
        columnChartView.selectValueWithoutListener(lecho.lib.hellocharts.model.SelectedValue(index, 0, lecho.lib.hellocharts.model.SelectedValue.SelectedValueType.COLUMN))
        columnChartView.scrollToColumn(index, animate)
    }


    private fun configureColumnSizes() {
        // Small screens get 25-wide columns and all others 30; spacing is 0 in both cases.
        if (deviceSize == Size.SMALL) {
            columnWidth = 25
            columnSpacing = 0
        } else {
            columnWidth = 30
            columnSpacing = 0
        }
    }

    private fun setupChart() {
        val context = columnChartView.context
        columnChartView.setChartRenderer(
            ColumnChartRenderer(
                context,
                columnChartView,
                columnChartView,
                tortaNoIconFocused,
                tortaNoIconUnFocused,
                columnWidth,
                columnSpacing
            )
        )
        columnChartView.isZoomEnabled = false
        // Zoom is off and value selection is on, so a tap becomes a column selection that reaches
        // ColumnTouchListener.
        columnChartView.isValueSelectionEnabled = true
    }

    private fun hideToggle() {
        metricToggle?.let {
            // Alpha is set to 0 along with GONE, so a later showToggle fades in from transparent.
            it.alpha = 0f
            it.visibility = View.GONE
            metricToggle?.isEnabled = false
        }
    }

    private fun hideToggleAndContent() {
        metricToggle?.let {
            it.alpha = 0f
            it.visibility = View.GONE
            metricToggle?.isEnabled = false
        }

        // Sets GONE again outside the let block; it has no effect when the toggle is null.
        metricToggle?.visibility = View.GONE
    }

    override fun onSelectedDayChanged(oldSelectedDay: ElectricityOnlyColumnChartModel?, newSelectedDay: ElectricityOnlyColumnChartModel) {
        // Each label is rewritten only when its display string changes, and fades in only when the
        // old string was null or empty, so a repeated selection does not restart the fade.
        if (newSelectedDay?.dateDisplay != oldSelectedDay?.dateDisplay) {
            selectedValueDateText.text = newSelectedDay?.dateDisplay
            if (oldSelectedDay?.dateDisplay.isNullOrEmpty()) {
                selectedValueDateText.startFadeIn()
            }
        }

        if (newSelectedDay?.valueDisplay != oldSelectedDay?.valueDisplay) {
            selectedValueText.text = newSelectedDay?.valueDisplay
            if (oldSelectedDay?.valueDisplay.isNullOrEmpty()) {
                selectedValueText.startFadeIn()
            }
        }
    }

    /**
     * Passes only the column index on to the callback and ignores the subcolumn and the value.
     */
    private class ColumnTouchListener(private val callback: (Int) -> Unit) :
        ColumnChartSelectionListener {
        override fun onValueSelected(columnIndex: Int, subcolumnIndex: Int, value: lecho.lib.hellocharts.model.SubcolumnValue?) {
            callback.invoke(columnIndex)
        }
    }

    companion object
}
