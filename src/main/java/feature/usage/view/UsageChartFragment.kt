/*
 * Shows monthly usage as a scrollable bar chart, with total, daily average and meter-read details,
 * and acts as the passive view for an injected UsageChartPresenter. Once the view exists, the
 * chart and its two edge loading views are set up, the animated views are hidden, and a posted
 * call asks the presenter for data. The presenter then calls back through UsageView methods such
 * as showUsageSummary, showMetadata, showEntries and appendEntries. A toolbar toggle switches
 * between dollars and kWh, and the usageMetric and suppressToggleEvents fields keep the toggle,
 * the chart symbol and the presenter in step. The presenter is attached when the options menu is
 * prepared and detached in onDestroy.
 */
package feature.usage.view

import analytics.AnalyticsEventParameter
import analytics.GdwAnalytics
import analytics.GdwAnalytics.TabEvent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import errors.ApiError
import app.chart.GradientBarStyle
import app.chart.StripedBarStyle
import app.chart.listener.BarChartListener
import app.chart.listener.LoadingListener
import app.energy.unit.CurrencySpans
import app.model.Attribute
import app.ui.ErrorStateFragment
import app.ui.util.fadeIn
import app.ui.util.scaleIn
import app.ui.util.setVisible
import app.usage.billing.BillPeriodEntryViewModel
import app.usage.billing.NaturalPriroRo.ReadType
import app.usage.billing.UsageMetadata
import app.usage.billing.UsageTotal
import app.usage.billing.UsageTotal.Currency
import app.usage.billing.UsageTotal.Units
import app.usage.presenter.AppendMode
import app.usage5.UsageChartPresenter
import app.usage5.UsageView
import app.usage.metric.BarChartData
import javax.inject.Inject
import nz.co.brarora.appcommons.chart.ui.BarChartView
import nz.co.brarora.appcommons.chart.ui.ProgressiveLoadingView
import nz.co.brarora.appcommons.ui.toggle.ToggleView
import nz.co.sydedex.genesis.feature.usage.common.UsageMetric
import res.R.color as ColorRes
import res.R.id as IdRes
import res.R.layout as LayoutRes
import res.R.menu as MenuRes
import res.R.string as StringRes
open class UsageChartFragment: ErrorStateFragment(), UsageView, ToggleView.OnToggleListener {

    /**
     * Injected by the dependency-injection framework; it must be set before the menu is prepared
     * or back is pressed, or reading it throws UninitializedPropertyAccessException.
     */
    @Inject lateinit var presenter: UsageChartPresenter
    @Inject lateinit var gdwAnalytics: GdwAnalytics

    /**
     * Bound in onViewCreated; any UsageView callback that arrives before then would throw on these
     * lateinit fields.
     */
    private lateinit var selectedValueDate: TextView
    private lateinit var totalUsageTitle: TextView
    private lateinit var dailyAverageTitle: TextView
    private lateinit var totalUsageValue: TextView
    private lateinit var dailyAverageValue: TextView
    private lateinit var lastMeterReadTitle: TextView
    private lateinit var lastMeterReadValue: TextView
    private lateinit var meterReadDivider: View
    private lateinit var nextMeterReadTitle: TextView
    private lateinit var nextMeterReadValue: TextView
    private lateinit var submitMeterReadButton: TextView
    private lateinit var submitMeterReadImage: ImageView
    /**
     * Protected so subclasses can reach the chart directly.
     */
    protected lateinit var columnChartView: BarChartView
    private lateinit var chartContainer: ViewGroup
    private lateinit var submitMeterReadLayout: View
    /**
     * Not in the layout: setUpChart builds both loading views in code and hands them to the chart.
     */
    private lateinit var progressiveLoadingLeftView: ProgressiveLoadingView
    private lateinit var progressiveLoadingRightView: ProgressiveLoadingView
    /**
     * Nullable because it comes from the menu item's action view, which may be missing or not yet
     * created.
     */
    private var metricToggle: ToggleView? = null
    /**
     * Set only while showMetric moves the toggle in code, so that onToggled ignores the change and
     * does not call the presenter back.
     */
    private var suppressToggleEvents = false
    /**
     * Side applied to the toggle each time the options menu is prepared.
     */
    private var selectedToggle: ToggleView.Side = ToggleView.Side.LEFT
    /**
     * Decides whether showEntries labels the chart axis with the kWh or the dollar symbol.
     */
    private var usageMetric = UsageMetric.DOLLARS

    /**
     * A getter, so a new set is built on each read; it touches lateinit views and is only safe to
     * call after onViewCreated.
     */
    private val fadeViews
        get() = setOf(
            submitMeterReadLayout,
            selectedValueDate,
            totalUsageTitle, totalUsageValue,
            dailyAverageTitle, dailyAverageValue,
            columnChartView
        )

    /**
     * Records the back call-to-action, then disables itself before re-dispatching, so the second
     * back press goes to the activity's default handling instead of back into this callback.
     */
    private val backPressCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            presenter.trackCallToAction(AnalyticsEventParameter.PRODUCTS_BACK_CTA.getName())
            isEnabled = false
            activity?.onBackPressed()
        }
    }

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // Registered with the fragment as lifecycle owner, so the dispatcher drops the callback
        // when the fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, backPressCallback)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(MenuRes.usageChartMenu, menu)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(LayoutRes.usageChartFragment, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
    }

    /**
     * Only a failed earlier-months load reaches this: it puts the left loading view into its error
     * state and leaves the rest of the screen alone.
     */
    override fun showError(error: ApiError?) {
        progressiveLoadingLeftView.setState(ProgressiveLoadingView.LoadingState.ERROR)
    }

    /**
     * The base class handles the error state first; a null error, as sent by onRetry and
     * showChart, matches no branch below, so no message is shown.
     */
    override fun showApiError(error: ApiError?) {
        super.showErrorState(error)
        if (error == ApiError.EmptyData) {
            showErrorMessage(StringRes.emptyDataErrorTitle, StringRes.emptyDataErrorSubtitle, showRetryButton = false)
        } else if (error == ApiError.ErrorType) {
            showErrorMessage(StringRes.errorTypeTitle, StringRes.errorTypeSubtitle)
        } else if (error == ApiError.EmptyStateMessage || error == ApiError.EmptyStateMessage) {
            showErrorMessage(StringRes.genericErrorTitle, StringRes.genericErrorSubtitle)
        }
    }

    override fun showUsageSummary(
        billPeriodDateText: String,
        totalUsed: UsageTotal,
        dailyAverage: UsageTotal
    ) {
        selectedValueDate.text = billPeriodDateText
        showTotalUsage(totalUsed)
        showDailyAverage(dailyAverage)
    }

    /**
     * Only LEFT appends are handled. An empty page sets END so no further older months are
     * requested; otherwise the bars are prepended and the loader returns to NORMAL so another pull
     * can trigger onLoadMore.
     */
    override fun appendEntries(
        entries: List<BillPeriodEntryViewModel>,
        appendTo: AppendMode
    ) {
        val chartData = entries.map { toChartEntry(it) }
        if (appendTo == AppendMode.LEFT) {
            if (chartData.isEmpty()) {
                progressiveLoadingLeftView.setState(ProgressiveLoadingView.LoadingState.END)
            } else {
                columnChartView.appendToStart(chartData)
                progressiveLoadingLeftView.setState(ProgressiveLoadingView.LoadingState.NORMAL)
            }
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // The menu can be prepared after the fragment is detached; resources and the presenter
        // must not be used then.
        if (!isAdded) {
            return
        }
        val switchItem = menu.findItem(IdRes.metricSwitchItem)
        val actionView: ViewGroup? = switchItem.actionView as? ViewGroup
        // The left button reads dollars and the right button reads kWh, which matches the
        // side-to-metric mapping in onToggled and updateMetricToggle.
        metricToggle = actionView?.findViewById<ToggleView?>(IdRes.metricToggle)?.apply {
            setToggleButtonText(
                this@UsageChartFragment.resources.getString(StringRes.toggleDollars),
                this@UsageChartFragment.resources.getString(StringRes.toggleKwh)
            )
        }
        metricToggle?.setSelected(selectedToggle)
        metricToggle?.setRadioOnCheckedChangeListener(this)
        showMetricToggle()
        // Attach happens here rather than in onCreate, so it runs again whenever the menu is
        // invalidated and prepared again.
        presenter.attachView(this)
        super.onPrepareOptionsMenu(menu)
    }

    /**
     * A user tap stores the new metric, asks the presenter to reload and records the direction of
     * the switch; taps made while suppressToggleEvents is true change nothing.
     */
    override fun onToggled(toggle: ToggleView.Side) {
        when (toggle) {
            ToggleView.Side.LEFT -> {
                if (!suppressToggleEvents) {
                    usageMetric = UsageMetric.DOLLARS
                    presenter.onMetricChanged()
                    presenter.trackCallToAction(AnalyticsEventParameter.KWH_TO_DOLLAR.getName())
                }
            }
            ToggleView.Side.RIGHT -> {
                if (!suppressToggleEvents) {
                    usageMetric = UsageMetric.KWH
                    presenter.onMetricChanged()
                    presenter.trackCallToAction(AnalyticsEventParameter.DOLLAR_TO_KWH.getName())
                }
            }
            else -> {
            }
        }
    }


    /**
     * Disabling as well as hiding stops a hidden toggle from taking input.
     */
    override fun setMetricSwitcherVisible(showMetricSwitcher: Boolean) {
        metricToggle?.apply {
            visibility = if (showMetricSwitcher) View.VISIBLE else View.GONE
            isEnabled = showMetricSwitcher
        }
    }

    /**
     * The flag wraps the programmatic toggle change so the listener it fires returns early, which
     * stops an endless loop with presenter.onMetricChanged.
     */
    override fun showMetric(currentUsageMetric: UsageMetric) {
        suppressToggleEvents = true
        usageMetric = currentUsageMetric
        updateMetricToggle(currentUsageMetric)
        suppressToggleEvents = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        selectedValueDate = view.findViewById(IdRes.selectedValueDate)
        totalUsageTitle = view.findViewById(IdRes.totalUsageTitle)
        dailyAverageTitle = view.findViewById(IdRes.dailyAverageTitle)
        totalUsageValue = view.findViewById(IdRes.totalUsageValue)
        dailyAverageValue = view.findViewById(IdRes.dailyAverageValue)
        lastMeterReadTitle = view.findViewById(IdRes.lastMeterReadTitle)
        lastMeterReadValue = view.findViewById(IdRes.lastMeterReadValue)
        meterReadDivider = view.findViewById(IdRes.meterReadDivider)
        nextMeterReadTitle = view.findViewById(IdRes.nextMeterReadTitle)
        nextMeterReadValue = view.findViewById(IdRes.nextMeterReadValue)
        submitMeterReadButton = view.findViewById(IdRes.submitMeterReadButton)
        submitMeterReadImage = view.findViewById(IdRes.submitMeterReadImage)
        columnChartView = view.findViewById(IdRes.columnChartView)
        chartContainer = view.findViewById(IdRes.chartContainer)
        submitMeterReadLayout = view.findViewById(IdRes.submitMeterReadLayout)

        // Must follow the findViewById calls, because both helpers use the lateinit chart and fade
        // views.
        setUpChart()
        hideAnimatedViews()

        // Posting delays the first load until after the current layout pass has run.
        view.post {
            // Only load while the fragment is still attached to an activity
            if (activity != null) {
                presenter.onBasicUsageRequested()
                gdwAnalytics.trackTab(TabEvent.NATURAL_GAS_USAGE)
            }
        }
    }

    override fun showMetadata(metadata: UsageMetadata) {
        submitMeterReadButton.visibility = if (metadata.showSubmitMeterRead) View.VISIBLE else View.GONE
        submitMeterReadImage.visibility = if (metadata.showSubmitMeterRead) View.VISIBLE else View.GONE
        // only animate views if submit read views were hidden
        if (submitMeterReadLayout.visibility != View.VISIBLE) {
            fadeInViews()
        }
        lastMeterReadTitle.text = metadata.meterReadTitle
        // The unit is appended with no space, so a meterReadValue of 1234 shows as 1234kWh.
        lastMeterReadValue.text = metadata.meterReadValue + "kWh"
        nextMeterReadTitle.text = metadata.nextReadTitle
        nextMeterReadValue.text = metadata.nextReadValue
        if (metadata.showSubmitMeterRead) {
            bindSubmitButton(metadata.submitMeterReadTitle)
        }
        // set the colors for the bar
        val startColor = resources.getColor(ColorRes.barStart)
        val endColor = resources.getColor(ColorRes.barEnd)
        // Bars use a default gradient; each bar's read type then picks an entry: ACTUAL bars get
        // the same gradient labelled with the total-usage title, and ESTIMATED bars are striped
        // and carry the estimated legend title.
        columnChartView.setDefaultBarChartRender(GradientBarStyle(startColor, endColor))
        columnChartView.setBarChartRendersByEntryType(arrayOf(
            Pair(
                ReadType.ACTUAL.value,
                GradientBarStyle(startColor, endColor, label = metadata.totalUsageTitle)),
            Pair(
                ReadType.ESTIMATED.value,
                StripedBarStyle(resources.getColor(ColorRes.estimatedBarPrimary), resources.getColor(ColorRes.estimatedBarSecondary), metadata.estimatedLegendTitle, 1.2F, 9F, 43F)
            )
        ))
    }

    /**
     * Replaces all bars, unlike appendEntries. showChart first clears any error state, and the
     * right loader is set to END because no newer months are loaded.
     */
    override fun showEntries(entries: List<BillPeriodEntryViewModel>) {
        showChart()
        val chartData = entries.map { toChartEntry(it) }
        columnChartView.setData(chartData)
        if (usageMetric == UsageMetric.KWH) {
            columnChartView.leftLabelSymbol = resources.getString(StringRes.kwhSymbol)
        } else {
            columnChartView.leftLabelSymbol = resources.getString(StringRes.dollarSymbol)
        }
        progressiveLoadingRightView.setState(ProgressiveLoadingView.LoadingState.END)
    }

    override fun scrollToEntry(index: Int) {
        // Posted so the selection runs after the chart has handled any data it was just given.
        columnChartView.post {
            columnChartView.selectIndex(index, scrollTo = true, silentScroll = true)
        }
    }

    /**
     * Clears the current error message state before asking the presenter to refresh.
     */
    override fun onRetry() {
        showApiError(null)
        presenter.onRefresh()
    }

    override fun showNoData() {
        // Posted so the END state is set only after the chart has finished any pending work on the
        // loader.
        progressiveLoadingLeftView.post {
            progressiveLoadingLeftView.setState(ProgressiveLoadingView.LoadingState.END)
        }
    }

    /**
     * A Currency total is built from dollars, symbol and cents, and a Units total from symbol,
     * cents and dollars, in the order each CurrencySpans builder takes them.
     */
    private fun showDailyAverage(dailyAverage: UsageTotal) {
        dailyAverageTitle.setText(dailyAverage.label)
        when (dailyAverage) {
            is Currency -> {
                dailyAverageValue.text = CurrencySpans.buildCurrency(
                    dailyAverage.dollars,
                    dailyAverage.symbol,
                    dailyAverage.cents
                )
            }
            is Units -> {
                dailyAverageValue.text =
                    CurrencySpans.buildUnits(dailyAverage.symbol, dailyAverage.cents, dailyAverage.dollars)
            }
        }
        dailyAverageValue.scaleIn(1.05F)
    }

    /**
     * Same layout as showDailyAverage, but filling the total-usage views.
     */
    private fun showTotalUsage(totalUsed: UsageTotal) {
        totalUsageTitle.setText(totalUsed.label)
        when (totalUsed) {
            is Currency -> {
                totalUsageValue.text = CurrencySpans.buildCurrency(
                    totalUsed.dollars,
                    totalUsed.symbol,
                    totalUsed.cents
                )
            }
            is Units -> {
                totalUsageValue.text =
                    CurrencySpans.buildUnits(totalUsed.symbol, totalUsed.cents, totalUsed.dollars)
            }
        }
        totalUsageValue.scaleIn(1.05F)
    }

    private fun setUpChart() {
        // Eight bars fit in the visible width; the rest are reached by scrolling.
        columnChartView.visibleBars = 8
        columnChartView.setBottomLabelEnabled(true)
        columnChartView.setLeftLabelEnabled(true)
        columnChartView.setDataTypeLabelEnabled(true)
        columnChartView.setSelectedBottomLabelTextColor(resources.getColor(ColorRes.selectedBottomLabel))
        columnChartView.setUnselectedBottomLabelTextColor(resources.getColor(ColorRes.unselectedBottomLabel))
        columnChartView.setLeftLabelSymbolTextColor(resources.getColor(ColorRes.leftLabelSymbol))
        columnChartView.setDataTypeLabelTextColor(resources.getColor(ColorRes.dataTypeLabel))
        columnChartView.setCenterLineColor(resources.getColor(ColorRes.centerLine))

        // Tapping a bar sends only its index to the presenter, which can then answer through
        // showUsageSummary.
        columnChartView.setListener(object : BarChartListener {
            override fun onBarSelected(index: Int, entry: Attribute) {
                presenter.selectEntry(index)
            }
        })
        // Inflated with attachToRoot false, so the ProgressiveLoadingView, not the chart, places
        // each state view.
        val loadingView = LayoutInflater.from(columnChartView.context).inflate(LayoutRes.chartLoading, columnChartView, false)
        val pullToLoadView = LayoutInflater.from(columnChartView.context).inflate(LayoutRes.chartPullToLoad, columnChartView, false)
        val errorView = LayoutInflater.from(columnChartView.context).inflate(LayoutRes.chartError, columnChartView, false)
        val endView = LayoutInflater.from(columnChartView.context).inflate(LayoutRes.chartEndLeft, columnChartView, false)
        progressiveLoadingLeftView = ProgressiveLoadingView(columnChartView.context).apply {
            setLoadingOnTheLeft(true)
            setLoadingView(loadingView)
            setPullToLoadView(pullToLoadView)
            setErrorView(errorView)
            setEndView(endView)
        }
        columnChartView.setProgressiveLoadingLeftView(progressiveLoadingLeftView)
        columnChartView.setLeftProgressiveLoadingEnabled(true)
        // Pulling past the oldest bar asks for the previous month; the answer comes back through
        // appendEntries(LEFT), showNoData or showError.
        progressiveLoadingLeftView.setListener(object: LoadingListener {
            override fun onLoadMore() {
                presenter.onPreviousMonth()
            }
        })

        // The right edge never loads more, so it gets only an end view, which showEntries turns
        // on.
        val endViewRight = LayoutInflater.from(columnChartView.context).inflate(LayoutRes.chartEndRight, columnChartView, false)
        progressiveLoadingRightView = ProgressiveLoadingView(columnChartView.context).apply {
            setLoadingOnTheLeft(false)
            setEndView(endViewRight)
        }
        columnChartView.setProgressiveLoadingRightView(progressiveLoadingRightView)
        columnChartView.setRightProgressiveLoadingEnabled(true)
    }

    /**
     * The button and the image both lead to the same submit action, so either can be tapped.
     */
    private fun bindSubmitButton(submitMeterReadTitle: String) {
        submitMeterReadButton.text = submitMeterReadTitle
        submitMeterReadButton.setOnClickListener { onSubmitClicked(it) }
        submitMeterReadImage.setOnClickListener { onSubmitClicked(it) }
    }

    private fun onSubmitClicked(view: View) {
        presenter.onSubmitMeterRead()
    }

    /**
     * errorView, titleView, subtitleView and actionButton come from ErrorStateFragment and may be
     * null; the chart, date and metric switch are hidden so only the message stays visible.
     */
    private fun showErrorMessage(errorTitle: Int, errorSubtitle: Int, showRetryButton: Boolean = true) {
        errorView?.fadeIn()
        titleView?.setText(errorTitle)
        subtitleView?.setText(errorSubtitle)
        actionButton?.setVisible(showRetryButton)
        columnChartView.setVisible(false)
        selectedValueDate.setVisible(false)
        setMetricSwitcherVisible(false)
    }

    private fun fadeInViews() {
        // Each view fades in over 250 ms.
        fadeViews.forEach { it.fadeIn(250) }
    }

    /**
     * Resets alpha too, in case the toggle was left faded.
     */
    private fun showMetricToggle() {
        metricToggle?.visibility = View.VISIBLE
        metricToggle?.alpha = 1F
    }

    /**
     * Only DOLLARS and KWH move the toggle; any other metric leaves it where it is.
     */
    private fun updateMetricToggle(metric: UsageMetric) {
        when (metric) {
            UsageMetric.DOLLARS -> {
                metricToggle?.setSelected(ToggleView.Side.LEFT)
            }
            UsageMetric.KWH -> {
                metricToggle?.setSelected(ToggleView.Side.RIGHT)
            }
            else -> {}
        }
    }

    /**
     * An empty yearSmall gives a one-line label holding only monthSmall, while a non-empty one
     * adds the year as a second line. totalValue becomes the bar height, so 12.5 becomes 12.5f,
     * and the read type's value chooses the bar style set in showMetadata.
     */
    private fun toChartEntry(usageEntry: BillPeriodEntryViewModel): BarChartData {
        val labels = if(usageEntry.yearSmall.isEmpty()) {
            arrayOf(usageEntry.monthSmall)
        } else {
            arrayOf(usageEntry.monthSmall, usageEntry.yearSmall)
        }
        return BarChartData(
                usageEntry.totalValue.toFloat(),
                labels,
                usageEntry.readType.value,
        )
    }

    /**
     * Calling showApiError(null) lets the base class clear the error state before the chart and
     * date become visible again.
     */
    private fun showChart() {
        showApiError(null)
        columnChartView.setVisible(true)
        selectedValueDate.setVisible(true)
    }

    /**
     * INVISIBLE rather than GONE keeps each view's space in the layout, so the later fade-in does
     * not shift the screen.
     */
    private fun hideAnimatedViews() {
        fadeViews.forEach { it.visibility = View.INVISIBLE }
    }
}
