/*
 * Shows natural gas usage as two labelled amounts and a bar chart, driven by DalveNiaPresenter
 * through the DalveNiaView callbacks. bindViews binds the views, injects dependencies if needed
 * and configures the chart, and only then attaches the presenter. showDalveNia marks the screen
 * initialized and fills the amounts and chart, or shows the empty message when data is null. While
 * isInitialized() is false, loading and errors make the chart invisible but keep its space. The
 * primary action opens details and logs an analytics event; the secondary action asks the
 * presenter to refresh.
 */
package usage.naturalgas

import android.content.Context
import android.text.Spannable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import analytics.AnalyticsEventParameter
import analytics.AnalyticsLogger
import errors.ApiError
import app.chart.GradientBarStyle
import app.chart.StripedBarStyle
import app.energy.unit.CurrencySpans
import app.energy.unit.PriceUnit
import app.ui.util.fadeIn
import app.ui.util.setVisible
import app.usage.metric.LineChartData
import wr.UsageVisitor as UsageInjectionProvider
import javax.inject.Inject
import naturalgas.billperiod.DalveNiaPresenter
import naturalgas.billperiod.DalveNiaView
import nz.co.brarora.appcommons.chart.ui.BarChartView
import nz.co.sydedex.genesis.feature.usage.naturalgas.basic.widget.model.NaturalGasDalveNia
import ui.screen.BaseScreen
import usage.R

open class NaturalPriroRoFragment : BaseScreen(), DalveNiaView {

    companion object

    @Inject
    lateinit var presenter: DalveNiaPresenter

    @Inject
    lateinit var analyticsEventTracker: AnalyticsLogger

    private lateinit var billPeriodTitleTextView: TextView
    private lateinit var averageTitleTextView: TextView

    private lateinit var billPeriodValueTextView: TextView
    private lateinit var averageValueTextView: TextView

    /**
     * Protected so subclasses of this open class can reach the chart.
     */
    protected lateinit var chartView: BarChartView

    private lateinit var emptyMessage: TextView

    override fun inflateContent(inflater: LayoutInflater, parent: ViewGroup) {
        inflater.inflate(R.layout.natural_gas_usage_content, parent)
    }

    override fun showError(error: ApiError?) {
        super.showError(error)

        // A null error hides the error text, the retry view and the empty message, and skips the
        // chart handling below.
        error ?: run {
            hideContent()
            return
        }

        if (!isInitialized()) {
            // set invisible to keep the position taken by the layout
            chartView.visibility = View.INVISIBLE
        }
    }

    private fun hideContent() {
        getErrorTextView()?.setVisible(false)
        getErrorRetryView()?.setVisible(false)
        emptyMessage.setVisible(false)
    }

    override fun onSecondaryAction() {
        super.onSecondaryAction()
        presenter.refreshWidget()
    }

    override fun bindViews(view: View) {
        billPeriodTitleTextView = view.findViewById(R.id.billPeriodTitle)
        averageTitleTextView = view.findViewById(R.id.averageTitle)

        billPeriodValueTextView = view.findViewById(R.id.billPeriodValue)
        averageValueTextView = view.findViewById(R.id.averageValue)

        chartView = view.findViewById(R.id.chart)

        emptyMessage = view.findViewById(R.id.emptyMessage)

        initInjection(view.context)

        setupChart()

        // All views are bound before this, so any callback through DalveNiaView finds them
        // initialized.
        presenter.attachView(this)
    }

    override fun refreshData() {
        // Only detaches the presenter from this view; bindViews is where the presenter is
        // attached.
        presenter.detachView()
    }

    override fun onPrimaryAction() {
        super.onPrimaryAction()
        presenter.openDetails()
        // Logs the event by its eventName string after asking the presenter to open details.
        analyticsEventTracker.logParameter(AnalyticsEventParameter.VIEW_BASIC_NATURAL_GAS_USAGE.eventName)
    }

    private fun initInjection(context: Context) {
        // Injects only when presenter is not yet set, so binding views again does not inject a
        // second time. The application context must implement UsageInjectionProvider, or the cast
        // throws.
        if (!::presenter.isInitialized) {
            ((context.applicationContext) as UsageInjectionProvider).inject(
                this
            )
        }
    }

    override fun showLoading(loading: Boolean) {
        super.showLoading(loading)

        // Hides the chart only when loading is true and isInitialized() returns false; otherwise
        // the chart keeps its current visibility.
        if (!isInitialized() &&
                loading
        ) {
            // set invisible to keep the position taken by the layout
            chartView.visibility = View.INVISIBLE
        }
    }

    private fun setChartData(chartValues: List<NaturalGasDalveNia.ChartValue>) {
        chartView.setData(chartValues.map { it.toBarEntry() })
    }

    private fun setupChart() {
        chartView.apply {
            visibleBars = 12

            setCenterLineEnabled(false)
            setLeftLabelEnabled(false)
            setBottomLabelEnabled(true)
            setBottomLabelTextSize(context.resources.getDimension(R.dimen.bottomLabelTextSize))
            setUnselectedBottomLabelTextColor(ContextCompat.getColor(context, R.color.unselectedLabel))
            setHighlightSelectedIndexEnabled(false)
            setTouchEnabled(false)

            // set bar gap
            val gapWidth = resources.displayMetrics.density * 1.5F
            this.gapWidth = gapWidth

            // default bar config
            val positiveBarColor = resources.getColor(R.color.positiveBar)
            val negativeBarColor = resources.getColor(R.color.negativeBar)

            setDefaultBarChartRender(
                    GradientBarStyle(positiveBarColor, negativeBarColor)
            )

            // set specific bar styles
            setBarChartRendersByEntryType(
                    arrayOf(
                            Pair(
                                    NaturalGasDalveNia.ChartValue.ChartValueType.REGULAR.id,
                                    GradientBarStyle(
                                            startColor = resources?.getColor(R.color.positiveBar) ?: 0,
                                            endColor = resources?.getColor(R.color.negativeBar) ?: 0
                                    )
                            ),
                            Pair(
                                    NaturalGasDalveNia.ChartValue.ChartValueType.ESTIMATE.id,
                                    StripedBarStyle(
                                            stripeBaseColor = resources?.getColor(R.color.estimateBar) ?: 0,
                                            stripeColor = resources?.getColor(R.color.estimateStripe) ?: 0
                                    )
                            )
                    )
            )
        }
    }

    override fun showDalveNia(data: NaturalGasDalveNia?) {
        // Runs for null data too, so the screen counts as initialized even when only the empty
        // message is shown.
        markInitialized()

        if (data != null) {
            billPeriodTitleTextView.text = data.left.title
            billPeriodValueTextView.text = data.left.formatAmount(costIncluded = data.costIncluded)

            averageTitleTextView.text = data.right.title
            averageValueTextView.text = data.right.formatAmount(costIncluded = data.costIncluded)

            setChartData(data.chartValues)

            chartView.visibility = View.VISIBLE
            resetLabelTexts()

            emptyMessage.setVisible(false)
        } else {
            // Null data only shows the empty message; the amounts and the chart keep whatever they
            // showed before.
            emptyMessage.setVisible(true)
        }
    }

    private fun NaturalGasDalveNia.Section.formatAmount(costIncluded: Boolean): Spannable {
        val priceUnit: PriceUnit
        val wholePart: String
        val decimalPart: String

        // With costIncluded the dollar fields are used and must be non-null, or !! throws; without
        // it the kw fields are used.
        if (costIncluded) {
            priceUnit = PriceUnit.DOLLAR
            wholePart = valueWhole!!
            decimalPart = valueDecimal!!
        } else {
            priceUnit = PriceUnit.POWER
            wholePart = kwValueWhole
            decimalPart = kwValueDecimal
        }

        // The symbol is the first argument for DOLLAR and the last for POWER. For example, whole
        // "12" and decimal "34" with costIncluded go to buildCurrency with the dollar symbol
        // first.
        return priceUnit.let {
            when (it) {
                PriceUnit.DOLLAR -> CurrencySpans.buildCurrency(priceUnit.symbol, wholePart, decimalPart)
                PriceUnit.POWER -> CurrencySpans.buildUnits(wholePart, decimalPart, priceUnit.symbol)
            }
        }
    }

    private fun NaturalGasDalveNia.ChartValue.toBarEntry(): LineChartData {
        // Uses proportion as the bar value, title as its single label and the type id to pick the
        // style registered in setupChart. For example, an ESTIMATE value with proportion 0.5
        // becomes a 0.5 bar drawn striped.
        return LineChartData(
                this.proportion.toFloat(),
                arrayOf(this.title),
                this.type.id
        )
    }

    private fun resetLabelTexts() {
        // Runs the fade-in on all four label views, after showDalveNia has set their new text.
        setOf(billPeriodTitleTextView,
                averageTitleTextView,
                billPeriodValueTextView,
                averageValueTextView).forEach {
            it.fadeIn()
        }
    }
}
