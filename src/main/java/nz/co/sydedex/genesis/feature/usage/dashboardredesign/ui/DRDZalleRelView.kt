/*
 * Loads usage data through ZalleRelViewModel and draws it as a stacked, gradient-coloured column
 * chart with a legend, a description and a date range. Construction injects dependencies, inflates
 * the renderer's legend layout, starts a load and then collects the view model's state. Each
 * non-null Content result goes to bindModel, which fills the text views and then calls
 * bindUsageData to build the columns and axes and renderLegend to rebuild the legend rows. The
 * chart always holds at least 11 columns, padded with empty ones, and the y axis is scaled from
 * each column's stacked total.
 */
package nz.co.sydedex.genesis.feature.usage.dashboardredesign.ui

import app.accountoverview.AccountOverviewDataSource
import android.content.Context
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.ViewModelProvider
import app.chart.column.ColumnChartRenderer
import app.chart.column.GradientColumnValue
import app.chart2.createColumn
import app.chart2.createEmptyColumns
import app.chart2.fitColumns
import usage.graph.ZalleRelViewInjector as DRDUsageGraphWidgetInjector
import javax.inject.Inject
import lecho.lib.hellocharts.model.Axis
import lecho.lib.hellocharts.model.AxisValue
import lecho.lib.hellocharts.model.Column
import lecho.lib.hellocharts.model.ColumnChartData
import lecho.lib.hellocharts.model.Viewport
import kotlin.math.roundToInt
import kotlinx.coroutines.launch
import lecho.lib.hellocharts.view.ColumnChartView
import app.markup.SpannedTextBuilder
import nz.co.brarora.appcommons.ui.StyledText
import nz.co.brarora.appcommons.ui.dashboardredesign.DashboardRDWidgetView
import nz.co.sydedex.genesis.feature.usage.common.model.ZalleRelModel
import resources.R
import app.state.Result
import app.ui.util.getColor
import app.ui.util.systemDpToPx
import app.billperiod.ZalleRelViewModel

class DRDZalleRelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : DashboardRDWidgetView(context, attrs, defStyleAttr) {

    /**
     * Must be set by injectDependencies before viewModel is first read, because the lazy delegate
     * calls create on it.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private var primaryLabelColor: Int = 0

    private var secondaryLabelColor: Int = 0

    @Inject
    lateinit var accountOverviewProvider: AccountOverviewDataSource

    override val layoutId: Int
        get() = R.layout.zalleRelWidget

    /**
     * Created on first access, which happens in init after injectDependencies; reading it earlier
     * throws, since viewModelFactory is lateinit.
     */
    private val viewModel: ZalleRelViewModel by lazy {
        viewModelFactory.create(ZalleRelViewModel::class.java)
    }

    /**
     * These lookups run during construction, after the superclass constructor and before the init
     * block, so these ids must already be in the widget's hierarchy by then.
     */
    private val descriptionText: TextView = findViewById(R.id.descriptionText)
    private val columnChart: ColumnChartView = findViewById(R.id.columnChart)
    private val dateRangeText: TextView = findViewById(R.id.dateRangeText)
    private val legendContainer: LinearLayoutCompat = findViewById(R.id.legendContainer)

    /**
     * Inflated without attaching and handed to the chart renderer, so it must be assigned before
     * configureChartRenderer runs.
     */
    private var legendItemLayout: View

    init {
        injectDependencies(context)
        legendItemLayout = LayoutInflater.from(context).inflate(R.layout.zalleRelContent, this, false)
        // The first load uses the inherited forceUpdate flag, while retry and refresh below always
        // pass false.
        viewModel.loadUsage(forceUpdate = forceUpdate)
        configureChartRenderer()

        setOnRetryClickListener { viewModel.loadUsage(forceUpdate = false) }
        setOnRefreshClickListener { viewModel.loadUsage(forceUpdate = false) }

        scope.launch {
            viewModel.state.collect { accountData ->
                when (accountData) {
                    is Result.Success<*> -> showLoading(true)
                    is Result.Empty<*> -> Unit
                    is Result.Failure<*> -> {
                        showLoading(false)
                        showError(error = accountData.errorType)
                    }
                    is Result.Content<*> -> {
                        val contentResult = accountData.value
                        if (contentResult != null) {
                            showLoading(false)
                            bindModel(contentResult.model)
                            // The model is already bound at this point; showRefresh only picks
                            // between showing the last-updated time and showEmpty.
                            if (contentResult.showRefresh) {
                                showLastUpdated(contentResult.lastUpdated)
                            } else {
                                showEmpty()
                            }
                        } else {
                            // A Content result whose value is null is shown as an error with no
                            // error type.
                            showError(error = null)
                        }
                    }
                }
            }
        }
    }

    override fun getAnalyticsCustomerNumber(): String? {
        return accountOverviewProvider.switchData?.customerNumber
    }

    override fun getAnalyticsWidgetName() = "zalleRel"

    private fun createAxisValues(columnValues: List<Double>, unit: String): List<AxisValue> {
        // Returning early keeps the !! calls below from failing on an empty list.
        if (columnValues.isEmpty()) return emptyList()

        // This adds 10% headroom, and the minimum is clamped to at most zero so the axis reaches
        // zero. For example, totals [12, 30] give max 33 and min 0, bounds -5 and 35, range 40 and
        // step 8, which yields ticks -5, 3, 11, 19, 27 and 35.
        val max = columnValues.maxOrNull()!! * 1.1
        val min = columnValues.minOrNull()!!.coerceAtMost(0.0) * 1.1

        val lowerBound = roundDown(min, 5.0)
        val upperBound = roundUp(max, 5.0)

        val range = upperBound - lowerBound
        // All-zero totals give bounds -5 and 5 and a step of 2. The loop always adds lowerBound,
        // so first() below has an element.
        val step = (range / 5).roundToInt()

        val axisValues = mutableListOf<AxisValue>()

        var y = lowerBound

        while (y <= upperBound) {
            axisValues += AxisValue(y.toFloat())
            y += step
        }

        // The lowest tick shows the unit in place of its number.
        axisValues.first().setLabel(unit)

        return axisValues
    }

    private fun buildColumnModel(
        columnModel: ZalleRelModel.Usage,
        usageLegends: List<ZalleRelModel.Legend.UsageLegend>
    ): Column {
        // Each stacked value is paired with the legend at the same index, and a value with no
        // legend at its index becomes a null entry. Color.parseColor throws on an unparseable
        // colour string.
        return Column(columnModel.usageValues.mapIndexed { index, value ->
            val legend = usageLegends.getOrNull(index) ?: return@mapIndexed null
            val gradientColorIntList = legend.colourGradient.map { Color.parseColor(it) }
            return@mapIndexed GradientColumnValue(
                value.toFloat(),
                gradientColorIntList,
                hasTortaNo = columnModel.hasTortano
            )
        })
    }

    private fun roundDown(value: Double, nearest: Double): Double {
        // Kotlin's % keeps the dividend's sign, so -7 gives remainder -2 and a result of -10. An
        // exact multiple still drops a full step, so 0 becomes -5.
        val remainder = value % nearest
        return value - remainder - nearest
    }

    private fun roundUp(value: Double, nearest: Double): Double {
        // An exact multiple still rises a full step: 33 becomes 35, and 35 becomes 40.
        val remainder = value % nearest
        return value - remainder + nearest
    }

    private fun configureChartRenderer() {
        val roundTop = resources.getBoolean(R.bool.roundTop)
        // The renderer gets the chart view twice, the detached legend layout, both label colours
        // and the R.bool.roundTop flag.
        columnChart.chartRenderer = ColumnChartRenderer(
            columnChart.context,
            columnChart, columnChart, legendItemLayout,
            primaryLabelColor, secondaryLabelColor, roundTop
        )
        columnChart.isZoomEnabled = false
        columnChart.isValueSelectionEnabled = true
    }

    fun bindUsageData(usageDataModel: ZalleRelModel) {
        val usageLegends = usageDataModel.legend.usageLegend
        val baseColumnModels = usageDataModel.usage.map { buildColumnModel(it, usageLegends) }
        // pad the chart with empty columns up to 11
        val blankColumns = createEmptyColumns(maxOf(0, 11 - baseColumnModels.size))

        // For example, 7 usage entries add 4 empty columns, while 14 entries add none.
        val columnModels = baseColumnModels + blankColumns

        val data = ColumnChartData(columnModels).setFillRatio(0.45f).setStacked(true)

        // Padded columns get empty labels. topLabelValues carry axisSubLabel text and are attached
        // with setAxisXBottom, while bottomLabelValues carry axisLabel text and go to setAxisXTop.
        val topLabelValues = columnModels.indices.map {
            val bottomLabel = if (it < usageDataModel.usage.size) usageDataModel.usage[it].axisSubLabel else ""
            createColumn(it, bottomLabel)
        }
        val bottomLabelValues = columnModels.indices.map {
            val bottomLabel = if (it < usageDataModel.usage.size) usageDataModel.usage[it].axisLabel else ""
            createColumn(it, bottomLabel)
        }

        val topAxis = Axis().apply {
            setHasLines(false)
            setValues(topLabelValues)
            setTextColor(columnChart.context.getColor(R.color.textPrimary))
            setTypeface(ResourcesCompat.getFont(context, R.font.axisLabel))
            setTextSize(14)
            setMaxLabelChars(2)
            setHasSeparationLine(false)
            setHasTiltedLabels(false)
        }
        data.setAxisXBottom(topAxis)

        val bottomAxis = Axis().apply {
            setHasLines(false)
            setValues(bottomLabelValues)
            setTextColor(context.getColor(R.color.textSecondary))
            setTypeface(ResourcesCompat.getFont(context, R.font.axisLabel))
            setTextSize(14)
            setMaxLabelChars(1)
            setHasSeparationLine(false)
            setHasTiltedLabels(false)
        }
        data.setAxisXTop(bottomAxis)

        // Each column's stacked total is used, so the y scale covers the full height of every
        // stack.
        val totalValues = usageDataModel.usage.map { it.usageValues.sum() }

        val yAxisValues = createAxisValues(totalValues, usageDataModel.unit)

        val yAxis = Axis(yAxisValues).apply {
            setHasSeparationLine(true)
            setHasTiltedLabels(false)
            setTextColor(ContextCompat.getColor(context, R.color.textPrimary))
            setTextSize(14)
            setTypeface(ResourcesCompat.getFont(context, R.font.axisLabel))
            setInside(false)
        }

        data.setAxisYLeft(yAxis)

        columnChart.columnChartData = data

        // This copies the current maximum viewport and sets its bottom to the lowest tick, or 0
        // when there are no ticks.
        columnChart.maximumViewport = Viewport(columnChart.maximumViewport).apply {
            bottom = yAxisValues.firstOrNull()?.value ?: 0f
        }

        columnChart.fitColumns(11)
        // Moves to the last column index, which is a padding column whenever there are fewer than
        // 11 entries.
        columnChart.moveTo(columnModels.lastIndex.toFloat(), 0f)
    }

    fun bindModel(model: ZalleRelModel?) {
        // A null model returns before any visibility change, so whatever was on screen stays.
        if (model == null) return

        onWidgetClickListener = viewModel::openUsageDetails
        titleClickListener = viewModel::openUsageDetails

        widgetContainer?.visibility = View.VISIBLE
        loadingSpinner?.visibility = View.GONE
        errorLayout?.visibility = View.GONE

        val markup =
            SpannedTextBuilder(context).useDefaultCategories()

        // Each description becomes styled text, and the pieces are joined with " | "; a null from
        // buildText adds an empty piece.
        descriptionText.text = model.graphDescription.joinTo(SpannableStringBuilder(), " | ") {
            val text = StyledText(it.description, it.descriptionSubstrings ?: emptyList())
            markup.buildText(text) ?: ""
        }
        dateRangeText.text = model.dateRange


        bindUsageData(model)

        renderLegend(model.legend)
    }

    private fun renderLegend(legend: ZalleRelModel.Legend) {
        // Old rows are cleared so that rebinding never duplicates legend entries.
        legendContainer.removeAllViews()

        legend.usageLegend.forEach {
            val item = LayoutInflater.from(context).inflate(R.layout.legendItem, legendContainer, false)
            item.findViewById<TextView>(R.id.legendLabel).text = it.label
            val legendColorView = item.findViewById<View>(R.id.legendColor)

            // a gradient needs at least two colours, so a single colour is doubled
            val colors = it.colourGradient.map { Color.parseColor(it) }.toIntArray()
                .let {
                    if (it.size == 1) {
                        intArrayOf(it.first(), it.first())
                    } else {
                        it
                    }
                }

            // The gradient runs vertically from 0 to 8dp at x 0. CLAMP repeats the end colours
            // beyond that range, and null positions spread the colours evenly.
            legendColorView.background = ShapeDrawable(OvalShape()).apply {
                val width = 0f
                val height = 8.systemDpToPx().toFloat()
                paint.shader = LinearGradient(width, 0f, width, height, colors, null, Shader.TileMode.CLAMP)
            }

            legendContainer.addView(item)
        }

        // The tortaNo row is added last, and only when its label is non-null.
        val tortaNoLabel = legend.tortaNoLegend
        if (tortaNoLabel != null) {
            val item = LayoutInflater.from(context).inflate(R.layout.tortaNoLegendItem, legendContainer, false)
            item.findViewById<TextView>(R.id.legendLabel).text = tortaNoLabel
            legendContainer.addView(item)
        }
    }

    private fun injectDependencies(context: Context) {
        // Injection is skipped when the factory is already set. Otherwise the application context
        // must implement the injector, or the cast throws ClassCastException.
        if (!this::viewModelFactory.isInitialized) {
            (context.applicationContext as DRDUsageGraphWidgetInjector).injectInto(this)
        }
    }

    companion object {}
}
