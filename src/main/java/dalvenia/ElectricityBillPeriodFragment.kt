/*
 * Shows an electricity bill period as two titled values, each formatted as a dollar amount or as
 * units, above a bar chart of proportional values. bindViews finds the views, injects dependencies
 * through the application context if the presenter is not yet set, configures the chart and
 * finally attaches the presenter. The presenter then drives showBillPeriod, showLoading and
 * showError. Regular and estimate bars are drawn in different styles keyed by entry type id, and
 * the chart stays hidden during loading or errors until the first bill period arrives.
 */
package dalvenia

import android.content.Context
import android.text.Spannable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import analytics.AnalyticsLogger
import analytics.AnalyticsEventParameter as ScreenViewEvent
import usage.billperiod.ElectricityBillPeriodPresenterBase
import usage.billperiod.ElectricityBillPeriodView
import app.chart.GradientBarStyle
import app.chart.StripedBarStyle
import app.usage.metric.LineChartData
import app.usage.metric.ChartTargetVisitor as UsageInjectionProvider
import errors.ApiError
import javax.inject.Inject
import nz.co.brarora.appcommons.chart.ui.BarChartView
import nz.co.sydedex.genesis.feature.usage.common.model.ElectricityBasicMeterDalveNia
import res.R.color as ColorRes
import res.R.dimen as DimenRes
import res.R.id as IdRes
import res.R.layout as LayoutRes
import ui.screen.BaseScreen
import app.energy.unit.CurrencySpans
import app.energy.unit.PriceUnit
import app.ui.util.fadeIn
import app.ui.util.setVisible

/**
 * Displays the user's electricity bill period with a chart
 */
open class ElectricityBillPeriodFragment : BaseScreen(), ElectricityBillPeriodView {

    /**
     * Set through the visitor in injectDependencies; if it is already set, injection is skipped.
     */
    @Inject
    lateinit var presenter: ElectricityBillPeriodPresenterBase

    private lateinit var billPeriodTitleTextView: TextView
    private lateinit var averageTitleTextView: TextView
    private lateinit var billPeriodValueTextView: TextView
    private lateinit var averageValueTextView: TextView
    lateinit var chartView: nz.co.brarora.appcommons.chart.ui.BarChartView
    private lateinit var emptyMessage: TextView
    @Inject
    lateinit var analyticsEventTracker: AnalyticsLogger

    /**
     * Requires the application context to implement UsageInjectionProvider; otherwise the cast
     * throws ClassCastException.
     */
    private fun injectDependencies(context: Context) {
        if (!::presenter.isInitialized) {
            val provider = context.applicationContext as UsageInjectionProvider
            provider.visitElectricityBillPeriod(this)
        }
    }

    override fun showBillPeriod(data: ElectricityBasicMeterDalveNia?) {
        // Marking the screen initialized first means later loading or error calls no longer hide
        // the chart, even when data is null.
        markInitialized()
        // Null data shows only the empty message and leaves the values and chart as they were.
        if (data != null) {
            billPeriodTitleTextView.text = data.left.title
            billPeriodValueTextView.text = formatAmount(data.costIncluded, data.left)
            averageTitleTextView.text = data.right.title
            averageValueTextView.text = formatAmount(data.costIncluded, data.right)
            bindChartValues(data.chartValues)
            chartView.visibility = View.VISIBLE
            animateTextViews()
            emptyMessage.setVisible(false)
        } else {
            emptyMessage.setVisible(true)
        }
    }

    private fun bindChartValues(chartValues: List<ElectricityBasicMeterDalveNia.ChartValue>) {
        // A presized list filled in order, so the bar order matches the chartValues order.
        val data = ArrayList<LineChartData>(chartValues.size)
        chartValues.mapTo(data) { it.toBarEntry() }
        chartView.setData(data)
    }

    private fun configureChart() {
        with(chartView) {
            // Twelve bars are visible, and touch and selection highlighting are off, so the chart
            // is display-only.
            visibleBars = 12
            setCenterLineEnabled(false)
            setLeftLabelEnabled(false)
            setBottomLabelEnabled(true)
            setBottomLabelTextSize(resources.getDimension(DimenRes.chartBottomLabelTextSize))
            setUnselectedBottomLabelTextColor(ContextCompat.getColor(context, ColorRes.chartLabelUnselected))
            setHighlightSelectedIndexEnabled(false)
            setTouchEnabled(false)
            // Converts 1.5 density-independent pixels to pixels, e.g. 3 px at density 2.
            gapWidth = resources.displayMetrics.density * 1.5f
            // A missing resources object falls back to colour 0 for each bar colour.
            val defaultBarColor = resources?.getColor(ColorRes.regularBarColor) ?: 0
            val baseBarColor = resources?.getColor(ColorRes.regularBarBaseColor) ?: 0
            setDefaultBarChartRender(GradientBarStyle(defaultBarColor, baseBarColor))
            // Regular entries get the same gradient as the default, and estimate entries are drawn
            // striped; entries are matched by the type id that toBarEntry stores.
            setBarChartRendersByEntryType(arrayOf(
                ElectricityBasicMeterDalveNia.ChartValue.ChartValueType.REGULAR.id to
                        GradientBarStyle(
                                resources?.getColor(ColorRes.regularBarColor) ?: 0,
                                resources?.getColor(ColorRes.regularBarBaseColor) ?: 0),
                ElectricityBasicMeterDalveNia.ChartValue.ChartValueType.ESTIMATE.id to
                        StripedBarStyle(
                                resources?.getColor(ColorRes.estimateBarColor) ?: 0,
                                resources?.getColor(ColorRes.estimateBarStripeColor) ?: 0)))
        }
    }

    /**
     * Maps one chart value to a bar, using its proportion as the value, its title as the only
     * label and its type id to choose the renderer.
     */
    private fun ElectricityBasicMeterDalveNia.ChartValue.toBarEntry() =
            LineChartData(proportion.toFloat(), arrayOf(title), type.id)

    /**
     * With cost included, the section's dollar fields are used and must be non-null or !! throws,
     * and the currency symbol goes before the number. Otherwise the kW fields are used, with the
     * power unit symbol after the number.
     */
    private fun formatAmount(
            costIncluded: Boolean,
            section: ElectricityBasicMeterDalveNia.Section
    ): Spannable = (if (costIncluded) PriceUnit.DOLLAR else PriceUnit.POWER).let { unit ->
        val whole = if (costIncluded) section.valueWhole!! else section.kwValueWhole
        val decimal = if (costIncluded) section.valueDecimal!! else section.kwValueDecimal
        when (unit) {
            PriceUnit.DOLLAR -> CurrencySpans.buildCurrency(unit.symbol, whole, decimal)
            PriceUnit.POWER -> CurrencySpans.buildUnits(whole, decimal, unit.symbol)
        }
    }

    private fun animateTextViews() {
        // toSet drops duplicates so each view fades in once.
        val textViews = arrayOf(
                billPeriodTitleTextView,
                averageTitleTextView,
                billPeriodValueTextView,
                averageValueTextView)
                .toSet()
        for (textView in textViews) {
            textView.fadeIn()
        }
    }

    override fun showLoading(loading: Boolean) {
        super.showLoading(loading)
        // Before the first bill period arrives, loading hides the chart while keeping its space,
        // since INVISIBLE differs from GONE.
        if (!isInitialized() && loading) {
            chartView.visibility = View.INVISIBLE
        }
    }

    override fun showError(error: ApiError?) {
        super.showError(error)
        // A null error clears the error text, retry view and empty message; a real error hides the
        // chart only before the first data arrives.
        if (error == null) {
            hideContent()
        } else if (!isInitialized()) {
            chartView.visibility = View.INVISIBLE
        }
    }

    private fun hideContent() {
        getErrorTextView()?.setVisible(false)
        getErrorRetryView()?.setVisible(false)
        emptyMessage.setVisible(false)
    }

    override fun onPrimaryAction() {
        super.onPrimaryAction()
        // Navigates first, then logs the basic electricity usage view parameter.
        presenter.navigateToDetails()
        analyticsEventTracker.logParameter(ScreenViewEvent.VIEW_BASIC_ELECTRICITY_USAGE.value)
    }

    override fun onSecondaryAction() {
        super.onSecondaryAction()
        // The secondary action reloads the data through the presenter.
        presenter.refresh()
    }

    override fun inflateContent(
            inflater: LayoutInflater,
            parent: ViewGroup
    ) {
        inflater.inflate(LayoutRes.electricityDalveNia, parent)
    }

    override fun bindViews(view: View) {
        billPeriodTitleTextView = view.findViewById(IdRes.billPeriodTitle)
        averageTitleTextView = view.findViewById(IdRes.averageTitle)
        billPeriodValueTextView = view.findViewById(IdRes.billPeriodValue)
        averageValueTextView = view.findViewById(IdRes.averageValue)
        chartView = view.findViewById(IdRes.chart)
        emptyMessage = view.findViewById(IdRes.emptyMessage)
        // Injection must come before attachView, because presenter is lateinit and is set by the
        // visitor.
        injectDependencies(view.context)
        configureChart()
        // Attaching last ensures every view field is bound before the presenter can call back.
        presenter.attachView(this)
    }

    override fun refreshData() {
        // Only detaches the presenter; this method does not trigger a reload.
        presenter.detachView()
    }

    companion object
}
