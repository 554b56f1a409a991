/*
 * Shows a bill-period usage summary: two headline amounts, one for the bill period and one for the
 * average, in dollars or kWh, above a bar chart. Views are found in bindViews, which then injects
 * the presenter and attaches this screen to it. The presenter then drives showLoading, showError
 * and showBillPeriod. showBillPeriod first derives hasTortaNo from the data, then configures the
 * chart, which copies that flag, and only then sets the bars, so that order must be kept.
 */
package app.usage.ui

import android.content.Context
import android.text.Spannable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import analytics.AnalyticsEventParameter
import analytics.AnalyticsLogger
import androidx.core.content.ContextCompat
import app.chart.GradientBarStyle
import app.energy.unit.CurrencySpans
import app.energy.unit.PriceUnit
import errors.ApiError
import app.res.R.color as ColorRes
import app.res.R.dimen as DimenRes
import app.res.R.id as IdRes
import app.res.R.layout as LayoutRes
import app.ui.util.Size
import app.ui.util.fadeIn
import app.ui.util.getScreenSizeClass
import app.ui.util.setVisible
import app.usage.metric.LineChartData
import app.usage.metric.ChartTargetVisitor as UsageInjectionProvider
import javax.inject.Inject
import nz.co.brarora.appcommons.chart.ui.BarChartView
import nz.co.sydedex.genesis.feature.usage.common.model.ElectricityDalveNia
import nz.co.sydedex.genesis.feature.usage.common.model.ElectricityDalveNia.ChartValue
import nz.co.sydedex.genesis.feature.usage.common.model.ElectricityDalveNia.ChartValue.ChartValueType
import nz.co.sydedex.genesis.feature.usage.common.model.ElectricityDalveNia.Section
import ui.screen.BaseScreen
import usage.billperiod2.DalveNiaPresenter
import usage.billperiod2.DalveNiaView

open class BillPeriodFragment : BaseScreen(), DalveNiaView {

  companion object {
    /**
     * A companion var, so it is shared by every instance of this screen and serves as the starting
     * value of tortaNoIconSize.
     */
    private var defaultVisibleBars = 25
  }

  @Inject lateinit var presenter: DalveNiaPresenter
  @Inject lateinit var analyticsEventTracker: AnalyticsLogger

  private lateinit var billPeriodTitleTextView: TextView
  private lateinit var averageTitleTextView: TextView
  private lateinit var billPeriodValueTextView: TextView
  private lateinit var averageValueTextView: TextView
  protected lateinit var chartView: BarChartView
  private lateinit var emptyMessage: TextView
  private lateinit var tortaNoIcon: View
  private lateinit var deviceSize: Size
  private var hasTortaNo = false
  /**
   * Starts at defaultVisibleBars; bindViews lowers it by 3 on small screens, for example 25 to 22.
   */
  private var tortaNoIconSize: Int = defaultVisibleBars

  override fun onSecondaryAction() {
    super.onSecondaryAction()
    presenter.refresh()
  }

  override fun refreshData() {
    presenter.detachView()
  }

  override fun onPrimaryAction() {
    super.onPrimaryAction()
    presenter.openDetails()
    analyticsEventTracker.logParameter(AnalyticsEventParameter.VIEW_SMART_ELECTRICITY_USAGE.eventName)
  }

  /**
   * The error and retry views may be null, so each is hidden only when present; the empty message
   * always exists once views are bound.
   */
  private fun hideValues() {
    getErrorTextView()?.let { setVisible(it, false) }
    getErrorRetryView()?.let { setVisible(it, false) }
    setVisible(emptyMessage, false)
  }

  /**
   * The chart is hidden only for the first load, before markInitialized; a reload keeps already
   * drawn bars visible.
   */
  override fun showLoading(isLoading: Boolean) {
    super.showLoading(isLoading)
    if (!isInitialized() && isLoading) {
      chartView.visibility = View.INVISIBLE
    }
  }

  /**
   * A null error means the error is cleared, so the error views and the empty message are hidden;
   * a real error hides the chart only if no data has been shown yet.
   */
  override fun showError(error: ApiError?) {
    super.showError(error)
    when (error) {
      null -> hideValues()
      else -> {
        if (!isInitialized()) { // When data is not displayed
          chartView.visibility = View.INVISIBLE
        }
      }
    }
  }

  override fun showBillPeriod(data: ElectricityDalveNia) {
    // Marked first, so later loading or error states leave the chart visible.
    markInitialized()
    if (data == null) {
      setVisible(emptyMessage, true)
    } else {
      billPeriodTitleTextView.setText(data.left.title)
      billPeriodValueTextView.text = formatAmount(data.costIncluded, data.left)
      averageTitleTextView.setText(data.right.title)
      averageValueTextView.text = formatAmount(data.costIncluded, data.right)

      // Reset before scanning so a flag from earlier data does not carry over; one POWER_SHOUT
      // value is enough to set it.
      hasTortaNo = false
      data.chartValues.forEach { chartValue ->
        if (chartValue.type == ChartValue.ChartValueType.POWER_SHOUT) {
          hasTortaNo = true
        }
      }
      configureChart()
      setChartData(data.chartValues)
      chartView.visibility = View.VISIBLE
      fadeInTextViews()
      setVisible(emptyMessage, false)
    }
  }

  private fun setChartData(chartValues: List<ChartValue>) {
    chartView.setData(chartValues.map { chartValue -> chartValue.toBarEntry() })
  }

  /**
   * Dollar mode requires valueWhole and valueDecimal to be non-null or it throws; dollar places
   * the symbol before the digits, kWh places it after them.
   */
  private fun formatAmount(costIncluded: Boolean, section: Section): Spannable {
    val (unit, wholeNumbers, decimalNumbers) = if (costIncluded) {
      Triple(PriceUnit.DOLLAR, section.valueWhole!!, section.valueDecimal!!)
    } else {
      Triple(PriceUnit.POWER, section.kwValueWhole, section.kwValueDecimal)
    }
    return when (unit) {
      PriceUnit.DOLLAR -> CurrencySpans.buildCurrency(unit.symbol, wholeNumbers, decimalNumbers)
      PriceUnit.POWER -> CurrencySpans.buildUnits(wholeNumbers, decimalNumbers, unit.symbol)
    }
  }

  private fun configureChart() {
    chartView.apply {
      // Twelve bars are visible at once, and touch and selection highlighting are off, so the
      // chart is display-only.
      visibleBars = 12
      setCenterLineEnabled(false)
      setLeftLabelEnabled(false)
      setBottomLabelEnabled(true)
      // Inside apply, a bare hasTortaNo would name the chart's own property, so the label reads
      // the fragment's field.
      hasTortaNo = this@BillPeriodFragment.hasTortaNo
      setBottomLabelTextSize(resources.getDimension(DimenRes.chartBottomLabelTextSize))
      setUnselectedBottomLabelTextColor(
          ContextCompat.getColor(
              context,
              ColorRes.chartLabelUnselected
          )
      )
      setHighlightSelectedIndexEnabled(false)
      setTouchEnabled(false)
      // Converts 1.5 dp to pixels; at density 2 the gap is 3 px.
      gapWidth = ( 1.5f * resources.displayMetrics.density )
      setDefaultBarChartRender(GradientBarStyle(
          startColor = resources.getColor(ColorRes.barStartRegular),
          endColor = resources.getColor(ColorRes.barEndRegular)
      ))
      // Keys are ChartValueType ids, matching the type that toBarEntry puts on each bar;
      // POWER_SHOUT reuses the regular colours but adds the inflated icon.
      setBarChartRendersByEntryType(arrayOf(
          ChartValueType.REGULAR.id to GradientBarStyle(
              startColor = resources?.getColor(ColorRes.barStartRegular) ?: 0,
              endColor = resources?.getColor(ColorRes.barEndRegular) ?: 0
          ),
          ChartValueType.ESTIMATE.id to GradientBarStyle(
              startColor = resources?.getColor(ColorRes.barStartEstimate) ?: 0,
              endColor = resources?.getColor(ColorRes.barEndEstimate) ?: 0
          ),
          ChartValueType.POWER_SHOUT.id to GradientBarStyle(
              startColor = resources?.getColor(ColorRes.barStartRegular) ?: 0,
              endColor = resources?.getColor(ColorRes.barEndRegular) ?: 0,
              indexIcon = tortaNoIcon
          )
      ))
    }
  }

  /**
   * proportion becomes the bar height and title the single bottom legend; type.id picks the
   * renderer set in configureChart.
   */
  private fun ChartValue.toBarEntry() = LineChartData(
      value = proportion.toFloat(),
      bottomLegends = arrayOf(title),
      type = type.id
  )

  private fun fadeInTextViews() {
    setOf(
        billPeriodTitleTextView,
        averageTitleTextView,
        billPeriodValueTextView,
        averageValueTextView
    ).forEach { it.fadeIn() }
  }

  private fun injectDependencies(context: Context) {
    // Injects only once, so repeated bindViews calls keep the same presenter; the application
    // context must implement the provider interface or the cast throws.
    if (!::presenter.isInitialized) {
      context.applicationContext.let { applicationContext ->
        (applicationContext as UsageInjectionProvider).visitBillPeriod(this)
      }
    }
  }

  override fun inflateContent(inflater: LayoutInflater, parent: ViewGroup) {
    // Inflated without attaching to parent so the icon can be given to the chart renderer; the
    // content layout, by contrast, is added to parent.
    tortaNoIcon = inflater.inflate(LayoutRes.tortaNoIcon, parent, false)
    inflater.inflate(LayoutRes.billPeriodContent, parent)
  }

  override fun bindViews(view: View) {
    with(view) {
      billPeriodTitleTextView = findViewById(IdRes.billPeriodTitle)
      averageTitleTextView = findViewById(IdRes.averageTitle)
      billPeriodValueTextView = findViewById(IdRes.billPeriodValue)
      averageValueTextView = findViewById(IdRes.averageValue)
      chartView = findViewById(IdRes.chart)
      emptyMessage = findViewById(IdRes.emptyMessage)
      deviceSize = context.getScreenSizeClass()
      // Injection must come before attachView below, because presenter is lateinit.
      injectDependencies(context)
      // Smaller power shout icon on small screens
      if (deviceSize == Size.SMALL) {
        tortaNoIconSize = defaultVisibleBars - 3
      }
      presenter.attachView(this@BillPeriodFragment)
    }
  }

}
