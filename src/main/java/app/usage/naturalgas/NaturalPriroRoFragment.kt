/*
 * Shows a natural gas usage widget: two summary figures (bill period and average) above a bar
 * chart, all fed by an injected presenter. bindViews finds the views, injects dependencies through
 * the application context and then attaches itself to the presenter, which answers through
 * showNaturalGasWidget, showLoading and showError. markInitialized and isInitialized share a flag
 * that decides whether loading and error states hide the chart. The primary action opens details
 * and logs an analytics event, and the secondary action asks the presenter to refresh.
 */
package app.usage.naturalgas

import analytics.AnalyticsEventParameter
import analytics.AnalyticsLogger
import android.content.Context
import android.text.Spannable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import errors.ApiError
import app.chart.GradientBarStyle
import app.usage.metric.LineChartData
import app.usage.metric.ChartTargetVisitor as UsageInjectionProvider
import javax.inject.Inject
import nz.co.brarora.appcommons.chart.ui.BarChartView
import nz.co.sydedex.genesis.feature.usage.naturalgas.smart.widget.model.AdvanceNaturalGasWidget
import ui.screen.BaseScreen
import naturalgas.smartwidget.BaseNaturalGasWidgetPresenter
import naturalgas.smartwidget.NaturalGasWidgetView
import app.energy.unit.PriceUnit
import app.energy.unit.CurrencySpans.buildCurrency
import app.energy.unit.CurrencySpans.buildUnits
import usage.R
import app.ui.util.setVisible
import app.ui.util.fadeIn as startFadeIn

open class NaturalPriroRoFragment : BaseScreen(), NaturalGasWidgetView {

    @Inject
    lateinit var presenter: BaseNaturalGasWidgetPresenter

    @Inject
    lateinit var analyticsEventTracker: AnalyticsLogger

    private lateinit var billPeriodTitleTextView: TextView
    private lateinit var averageTitleTextView: TextView
    private lateinit var billPeriodValueTextView: TextView
    private lateinit var averageValueTextView: TextView
    protected lateinit var chartView: BarChartView

    private lateinit var emptyMessage: TextView

    /**
     * A null error clears the error text, the retry view and the empty message. A real error hides
     * the chart only if no result has arrived yet, so a chart already shown stays visible.
     */
    override fun showError(error: ApiError?) {
        super.showError(error)

        if (error == null) {
            hideViews()
        } else if (!isInitialized()) {
            // INVISIBLE rather than GONE keeps the chart's space in the layout, so the card does
            // not change size.
            chartView.visibility = View.INVISIBLE
        }
    }

    override fun inflateContent(inflater: LayoutInflater, parent: ViewGroup) {
        inflater.inflate(R.layout.fragment_usage_natural_gas, parent)
    }

    override fun onPrimaryAction() {
        super.onPrimaryAction()
        presenter.openDetails()
        analyticsEventTracker.logParameter(AnalyticsEventParameter.VIEW_SMART_NATURAL_GAS_USAGE.eventName)
    }

    override fun onSecondaryAction() {
        super.onSecondaryAction()
        presenter.refresh()
    }

    /**
     * The views are bound and the dependencies injected before attachView is called. Attaching
     * first would touch an uninitialized lateinit presenter and throw.
     */
    override fun bindViews(view: View) {
        billPeriodTitleTextView = view.findViewById(R.id.tvBillPeriodTitle)
        averageTitleTextView = view.findViewById(R.id.tvLastAverageTitle)
        billPeriodValueTextView = view.findViewById(R.id.tvCostOfBillPeriod)
        averageValueTextView = view.findViewById(R.id.tvCostInYear)
        chartView = view.findViewById(R.id.barChart)
        emptyMessage = view.findViewById(R.id.tvNodata)

        injectDependencies(view.context)

        presenter.attachView(this)
    }

    private fun hideViews() {
        getErrorTextView()?.setVisible(false)
        getErrorRetryView()?.setVisible(false)
        emptyMessage.setVisible(false)
    }

    private fun injectDependencies(context: Context) {
        // Injection runs only while presenter is unset, so a second bindViews call keeps the
        // existing instances. The application context must implement the visitor interface, or the
        // cast throws ClassCastException.
        if (!::presenter.isInitialized) {
            (context.applicationContext as UsageInjectionProvider).visitNaturalPriroRo(this)
        }
    }

    override fun refreshData() {
        presenter.detachView()
    }

    override fun showNaturalGasWidget(naturalGasWidget: AdvanceNaturalGasWidget?) {
        // The flag is set even when the widget is null, so later loading or error calls no longer
        // hide the chart.
        markInitialized()
        if (naturalGasWidget != null) {

            billPeriodTitleTextView.text = naturalGasWidget.left.title
            billPeriodValueTextView.text = formatBillValue(naturalGasWidget.costIncluded, naturalGasWidget.left)

            averageTitleTextView.text = naturalGasWidget.right.title
            averageValueTextView.text = formatBillValue(naturalGasWidget.costIncluded, naturalGasWidget.right)

            configureChart()
            setChartData(naturalGasWidget.chartValues)

            chartView.visibility = View.VISIBLE
            fadeInTextViews()
            emptyMessage.setVisible(false)
        } else {
            emptyMessage.setVisible(true)
            chartView.visibility = View.INVISIBLE
        }
    }

    override fun showLoading(show: Boolean) {
        super.showLoading(show)
        // The chart is hidden only for loading that starts before the first result; reloads leave
        // the old chart on screen.
        if (!isInitialized() && show) {
            chartView.visibility = View.INVISIBLE
        }
    }

    private fun configureChart() {
        chartView.run {
            // Twelve bars are shown at once. The gap is 1.5 dp turned into pixels, so a density of
            // 2.0 gives a 3 px gap.
            visibleBars = 12
            setCenterLineEnabled(false)
            setLeftLabelEnabled(false)
            setBottomLabelEnabled(true)
            setBottomLabelTextSize(resources!!.getDimension(R.dimen.text_small))
            setUnselectedBottomLabelTextColor(ContextCompat.getColor(context, R.color.grey))
            setHighlightSelectedIndexEnabled(false)

            setTouchEnabled(false)

            gapWidth = resources!!.displayMetrics.density * 1.5f

            setDefaultBarChartRender(GradientBarStyle(resources.getColor(R.color.gradient_chart_bar_start), resources.getColor(R.color.gradient_chart_bar_end)))

            // REGULAR and EMPTY entries both map to the same gradient as the default renderer.
            // toBarEntry passes the type id that picks an entry from this table, and a missing
            // resource color falls back to 0.
            setBarChartRendersByEntryType(arrayOf(
                AdvanceNaturalGasWidget.ChartValue.ChartValueType.REGULAR.id to GradientBarStyle(resources?.getColor(R.color.gradient_chart_bar_start) ?: 0, resources?.getColor(R.color.gradient_chart_bar_end) ?: 0),
                AdvanceNaturalGasWidget.ChartValue.ChartValueType.EMPTY.id to GradientBarStyle(resources?.getColor(R.color.gradient_chart_bar_start) ?: 0, resources?.getColor(R.color.gradient_chart_bar_end) ?: 0))
            )
        }
    }

    /**
     * With costIncluded the dollar fields are used and must be non-null, or the !! throws.
     * Otherwise the kilowatt fields are used and may be null. Dollars put the symbol before the
     * number, while units put it after.
     */
    private fun formatBillValue(costIncluded: Boolean, section: AdvanceNaturalGasWidget.Section): Spannable {
        val priceUnit: PriceUnit
        val whole: String?
        val decimal: String?

        if (costIncluded) {
            priceUnit = PriceUnit.DOLLAR
            whole = section.valueWhole!!
            decimal = section.valueDecimal!!
        } else {
            priceUnit = PriceUnit.POWER
            whole = section.kwValueWhole
            decimal = section.kwValueDecimal
        }

        return when (priceUnit) {
            PriceUnit.DOLLAR -> buildCurrency(priceUnit.symbol, whole, decimal)
            PriceUnit.POWER -> buildUnits(whole, decimal, priceUnit.symbol)
        }
    }

    private fun setChartData(chartValues: List<AdvanceNaturalGasWidget.ChartValue>) {
        chartView.setData(chartValues.map(::toBarEntry))
    }

    private fun toBarEntry(chartValue: AdvanceNaturalGasWidget.ChartValue): LineChartData {
        // The proportion becomes the bar height and the title becomes the bar's only bottom label.
        return LineChartData(chartValue.proportion.toFloat(), arrayOf(chartValue.title), chartValue.type.id)
    }

    private fun fadeInTextViews() {
        val views = arrayOf(billPeriodTitleTextView, averageTitleTextView, billPeriodValueTextView, averageValueTextView)
        // Each of the four summary views fades in once after the data is shown.
        views.toSet().forEach { it.startFadeIn() }
    }

    companion object
}
