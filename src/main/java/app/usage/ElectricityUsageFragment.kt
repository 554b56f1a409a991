/*
 * Shows a customer's electricity usage per bill period as a scrollable bar chart, with a summary
 * of the selected bar, meter-read details and a dollars/kWh toggle in the options menu. The
 * presenter pushes data in through the BillPeriodUsageView callbacks. The fragment sends user
 * actions back to it: bar taps, pulls to load older periods, metric toggles, submit-meter-read
 * taps, retries and back presses. Views are bound and the chart is configured in onViewCreated
 * before the presenter is attached and loading starts. The toggle only exists once the options
 * menu is prepared, so usageMetric, toggleSide and updatingMetric carry the metric state between
 * presenter updates and toggle events.
 */
package app.usage

import javax.inject.Inject
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.annotation.StringRes
import analytics.AnalyticsEventParameter
import analytics.GdwAnalytics
import analytics.ScreenNavigator
import errors.ApiError
import app.usage.electricity.BillPeriodUsageView
import app.usage.electricity.ElectricityUsagePresenter
import app.usage.presenter.AppendMode
import app.usage.metric.BarChartData
import app.model.Attribute
import app.chart.listener.BarChartListener
import app.chart.listener.LoadingListener
import app.chart.GradientBarStyle
import app.chart.StripedBarStyle
import app.energy.unit.CurrencySpans
import app.ui.ErrorStateFragment
import nz.co.brarora.appcommons.chart.ui.BarChartView
import nz.co.brarora.appcommons.chart.ui.ProgressiveLoadingView
import nz.co.brarora.appcommons.chart.ui.ProgressiveLoadingView.LoadingState
import nz.co.brarora.appcommons.ui.toggle.ToggleView
import nz.co.sydedex.genesis.feature.usage.common.UsageMetric
import nz.co.sydedex.genesis.feature.usage.common.model.ElectricityBasicMeterBillPeriodUsage
import nz.co.sydedex.genesis.feature.usage.common.model.ElectricityBasicMeterDalveNia
import nz.co.sydedex.genesis.feature.usage.electricity.basic.domain.ElectricityBasicMeterBillPeriodUsageViewModel
import nz.co.sydedex.genesis.feature.usage.electricity.basic.domain.ElectricityBasicMeterBillPeriodUsageViewModel.BillPeriodEntryViewModel
import nz.co.sydedex.genesis.feature.usage.electricity.basic.domain.ElectricityBasicMeterBillPeriodUsageViewModel.SelectedValueViewModel
import nz.co.sydedex.genesis.feature.usage.electricity.basic.domain.ElectricityBasicMeterBillPeriodUsageViewModel.SelectedValueViewModel.CurrencyValue
import nz.co.sydedex.genesis.feature.usage.electricity.basic.domain.ElectricityBasicMeterBillPeriodUsageViewModel.SelectedValueViewModel.PowerValue
import usageres.R
import app.ui.util.fadeIn
import app.ui.util.scaleIn
import app.ui.util.setVisible

/**
 * Acts as the presenter's view and as the toggle's listener. It is open, and columnChartView is
 * protected, so subclasses can reuse the screen and reach the chart.
 */
open class ElectricityUsageFragment : ErrorStateFragment(), BillPeriodUsageView,
    ToggleView.OnToggleListener {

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
    protected lateinit var columnChartView: BarChartView
    private lateinit var chartContainer: ViewGroup
    private lateinit var submitMeterReadLayout: View
    private lateinit var progressiveLoadingLeftView: ProgressiveLoadingView
    private lateinit var progressiveLoadingRightView: ProgressiveLoadingView
    /**
     * Stays null until onPrepareOptionsMenu finds it in the menu's action view, and stays null if
     * that action view is not a ViewGroup, so every use goes through ?.
     */
    private var metricToggle: ToggleView? = null

    @Inject lateinit var presenter: ElectricityUsagePresenter
    @Inject lateinit var analyticsScreenTracker: ScreenNavigator
    @Inject lateinit var gdwAnalytics: GdwAnalytics

    /**
     * True only inside showUsageMetric, so toggle events caused by the code rather than by the
     * user are ignored.
     */
    private var updatingMetric = false
    /**
     * Remembers the selected side so it can be reapplied whenever the menu is prepared again. LEFT
     * means dollars and RIGHT means kWh, matching the default usageMetric of DOLLARS.
     */
    private var toggleSide = ToggleView.Side.LEFT
    /**
     * Decides which unit symbol showBillPeriodEntries puts on the chart's left labels.
     */
    private var usageMetric = UsageMetric.DOLLARS

    /**
     * Sends the back-button analytics event, then disables itself before asking the activity to go
     * back. If it stayed enabled, the dispatcher would route the same back press to this callback
     * again.
     */
    private val backCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            presenter.trackCallToAction(AnalyticsEventParameter.PRODUCTS_BACK_CTA.eventName)
            isEnabled = false
            activity?.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, the framework would not call onCreateOptionsMenu or onPrepareOptionsMenu,
        // and the metric toggle would never be found.
        setHasOptionsMenu(true)
        // Registering with the fragment as lifecycle owner ties the callback to this fragment's
        // lifecycle.
        requireActivity().onBackPressedDispatcher.addCallback(this, backCallback)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_home, menu)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.usage_usage_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        selectedValueDate = view.findViewById(R.id.selectedValueDate)
        totalUsageTitle = view.findViewById(R.id.totalUsageTitle)
        dailyAverageTitle = view.findViewById(R.id.dailyAverageTitle)
        totalUsageValue = view.findViewById(R.id.totalUsageValue)
        dailyAverageValue = view.findViewById(R.id.dailyAverageValue)
        lastMeterReadTitle = view.findViewById(R.id.meterReadTitle)
        lastMeterReadValue = view.findViewById(R.id.meterReadValue)
        meterReadDivider = view.findViewById(R.id.meterReadDivider)
        nextMeterReadTitle = view.findViewById(R.id.nextMeterReadTitle)
        nextMeterReadValue = view.findViewById(R.id.nextMeterReadValue)
        submitMeterReadButton = view.findViewById(R.id.submitMeterReadButton)
        submitMeterReadImage = view.findViewById(R.id.submitMeterReadImage)
        columnChartView = view.findViewById(R.id.columnChartView)
        chartContainer = view.findViewById(R.id.chart_container)
        submitMeterReadLayout = view.findViewById(R.id.submitMeterReadLayout)

        // The chart and its loading views are set up before hideViews and before any data arrives.
        // The presenter callbacks assume progressiveLoadingLeftView and
        // progressiveLoadingRightView are initialised.
        setupChart()
        // The summary views and chart start invisible. showMetadata fades them in the first time
        // metadata arrives.
        hideViews()

        gdwAnalytics.trackScreen(GdwAnalytics.AnalyticsScreen.BASIC_METER_USAGE)
        // Attached before the load starts, so an answer that comes before the menu is prepared is
        // shown; until then the metricToggle?. calls do nothing.
        presenter.attachView(this)
        presenter.resetAndLoad()
    }

    private fun setupChart() = with(columnChartView) {
        visibleBars = 8 // show 8 bars on screen at a time
        setBottomLabelEnabled(true)
        setLeftLabelEnabled(true)
        setDataTypeLabelEnabled(true)

        setSelectedBottomLabelTextColor(resources.getColor(R.color.genDarkBlue))
        setUnselectedBottomLabelTextColor(resources.getColor(R.color.genGrey))
        setLeftLabelSymbolTextColor(resources.getColor(R.color.genLabelGrey))
        setDataTypeLabelTextColor(resources.getColor(R.color.genGreyBlue))
        setCenterLineColor(resources.getColor(R.color.genWhite))
        setListener(object : BarChartListener {
            override fun onBarSelected(index: Int, entry: Attribute) {
                // Tapping a bar only forwards its index. The summary text is then written by
                // whatever the presenter calls back, such as showSummary.
                presenter.showEntrySummary(index, false)
            }
        })

        // Add progressive loading views
        val loadingView = LayoutInflater
            .from(columnChartView.context)
            .inflate(R.layout.usage_progressive_loading_chart_default_view, columnChartView, false)
        val pullToLoadView = LayoutInflater
            .from(columnChartView.context)
            .inflate(R.layout.usage_progressive_loading_chart_pull_view, columnChartView, false)
        // Set error view
        val errorView = LayoutInflater
            .from(columnChartView.context)
            .inflate(R.layout.usage_progressive_loading_chart_error_view, columnChartView, false)
        // Set completed view
        val endView = LayoutInflater
            .from(columnChartView.context)
            .inflate(R.layout.usage_progressive_loading_chart_end_view, columnChartView, false)

        // The left edge is where older periods load, so it gets every state view: loading,
        // pull-to-load, error and end. Its state is driven by appendBillPeriodEntries, showError
        // and showNoNextPage.
        progressiveLoadingLeftView = ProgressiveLoadingView(columnChartView.context).apply {
            setLoadingOnTheLeft(true)
            setLoadingView(loadingView)
            setPullToLoadView(pullToLoadView)
            setErrorView(errorView)
            setEndView(endView)
        }
        setProgressiveLoadingLeftView(progressiveLoadingLeftView)
        setLeftProgressiveLoadingEnabled(true)
        progressiveLoadingLeftView.setListener(object : LoadingListener {
            override fun onLoadMore() {
                // A pull at the left edge asks the presenter for the next page. The result comes
                // back through appendBillPeriodEntries with AppendMode.LEFT.
                presenter.loadNextPage()
            }
        })

        // Right loading view only has an end view
        val rightLoadingEndView = LayoutInflater
            .from(columnChartView.context)
            .inflate(R.layout.usage_progressive_loading_chart_end_view_right, columnChartView, false)
        // The right edge never loads anything. It only shows the end view, which
        // showBillPeriodEntries switches on after each full data set.
        progressiveLoadingRightView = ProgressiveLoadingView(columnChartView.context).apply {
            setLoadingOnTheLeft(false)
            setEndView(rightLoadingEndView)
        }
        setProgressiveLoadingRightView(progressiveLoadingRightView)
        setRightProgressiveLoadingEnabled(true)
    }

    override fun showMetadata(metadata: ElectricityBasicMeterBillPeriodUsageViewModel.Metadata) {
        // Presenter callbacks can arrive after the fragment is detached, and then resources and
        // views must not be touched.
        if (!isAdded) return

        submitMeterReadButton.visibility =
            if (metadata.showSubmitMeterRead) View.VISIBLE else View.GONE
        submitMeterReadImage.visibility =
            if (metadata.showSubmitMeterRead) View.VISIBLE else View.GONE

        // hideViews left submitMeterReadLayout INVISIBLE, so the fade-in happens on the first
        // metadata only. Later calls find it VISIBLE and skip the animation.
        if (submitMeterReadLayout.visibility != View.VISIBLE) {
            fadeInViews()
        }

        lastMeterReadTitle.text = metadata.meterReadTitle
        // The kWh unit is appended directly, so meterReadValue is expected to be a bare number,
        // e.g. 1234 shows as "1234kWh".
        lastMeterReadValue.text = "${metadata.meterReadValue}kWh"
        nextMeterReadTitle.text = metadata.nextReadTitle
        nextMeterReadValue.text = metadata.nextReadValue
        // The click listeners are bound only when the button is shown. A hidden button keeps any
        // listener set earlier.
        if (metadata.showSubmitMeterRead) bindSubmitMeterRead(metadata.submitMeterReadTitle)

        val primaryColour = R.color.genBarChartPrimary
        val secondaryColour = R.color.genBarChartSecondary

        // This style is used for bars whose type id has no entry in the map below.
        columnChartView.setDefaultBarChartRender(
            GradientBarStyle(
                startColor = resources.getColor(primaryColour),
                endColor = resources.getColor(secondaryColour)
            )
        )

        // Maps each entry type id to a bar style and legend label. toBarEntry copies readType.id
        // into each bar, so actual reads draw as gradient bars and estimates as grey stripes.
        columnChartView.setBarChartRendersByEntryType(arrayOf(
            ElectricityBasicMeterBillPeriodUsage.UsageType.ACTUAL.id to
                GradientBarStyle(
                    startColor = resources.getColor(primaryColour),
                    endColor = resources.getColor(secondaryColour),
                    label = metadata.usageLegendTitle
                ),
            ElectricityBasicMeterDalveNia.ChartValue.ChartValueType.ESTIMATE.id to
                StripedBarStyle(
                    stripeColor = resources.getColor(R.color.genMediumGrey),
                    stripeBaseColor = resources.getColor(R.color.genLightGrey),
                    label = metadata.estimatedLegendTitle
                )
        ))
    }

    override fun showSummary(
        billPeriodDateText: String,
        totalUsed: SelectedValueViewModel,
        dailyAverage: SelectedValueViewModel
    ) {
        selectedValueDate.text = billPeriodDateText
        bindTotalUsed(totalUsed)
        bindDailyAverage(dailyAverage)
    }

    /**
     * The button and its image share one listener, so tapping either calls
     * onSubmitMeterReadClicked once.
     */
    private fun bindSubmitMeterRead(submitMeterReadTitle: String) {
        submitMeterReadButton.text = submitMeterReadTitle
        val onClickListener = View.OnClickListener {
            presenter.onSubmitMeterReadClicked()
        }
        submitMeterReadButton.setOnClickListener(onClickListener)
        submitMeterReadImage.setOnClickListener(onClickListener)
    }

    override fun showError(error: ApiError?) {
        // Only the left loading view shows the failure. The chart data and summary already
        // displayed stay as they are.
        progressiveLoadingLeftView.setState(LoadingState.ERROR)
    }

    override fun showErrorState(error: ApiError?) {
        // The base class runs first, then the matching message is laid over it. A null error, as
        // passed by showChart and onRetry, falls to the empty branch and only the base reset runs.
        super.showErrorState(error)
        when (error) {
            // No data is not something a retry can fix, so the retry button is hidden here, unlike
            // the other two cases.
            ApiError.EmptyData -> showErrorMessage(
                errorTitle = R.string.usage_no_data_header,
                errorSubtitle = R.string.usage_no_data_subtitle,
                showRetryButton = false
            )
            ApiError.ErrorType -> showErrorMessage(
                errorTitle = R.string.empty_chart_error_header,
                errorSubtitle = R.string.empty_chart_error_subtitle,
                showRetryButton = true
            )
            ApiError.EmptyStateMessage,
            ApiError.EmptyStateMessage -> showErrorMessage(
                errorTitle = R.string.usage_unavailable_header,
                errorSubtitle = R.string.usage_unavailable_subtitle,
                showRetryButton = true
            )
            else -> {}
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        if (!isAdded) return

        // Find metric switcher
        val container = menu.findItem(R.id.action_metrics).actionView as? ViewGroup
        // The toggle lives inside the action view of the action_metrics item, so it has to be
        // looked up again each time the menu is prepared.
        metricToggle = container?.findViewById(R.id.metric_toggle)
        metricToggle?.setToggleButtonText(
            resources.getString(R.string.dollars_switcher_title),
            resources.getString(R.string.kwh_switcher_title)
        )

        // Select previously selected metric
        metricToggle?.setSelected(toggleSide)

        // Add listener now that the metric has been selected
        metricToggle?.setRadioOnCheckedChangeListener(this)

        // Forces the toggle visible at full opacity each time the menu is prepared.
        showMetricToggle()

        super.onPrepareOptionsMenu(menu)
    }

    override fun onToggled(toggle: ToggleView.Side) {
        // The side is stored even while updatingMetric is set, so toggleSide always matches what
        // the toggle shows.
        toggleSide = toggle
        when (toggle) {
            ToggleView.Side.LEFT -> {
                if (!updatingMetric) {
                    usageMetric = UsageMetric.DOLLARS
                    // usageMetric is updated before changeMetric is called. The analytics event
                    // names the direction of the switch, kWh to dollars on this side.
                    presenter.changeMetric()
                    presenter.trackCallToAction(AnalyticsEventParameter.KWH_TO_DOLLAR.eventName)
                }
            }
            ToggleView.Side.RIGHT -> {
                if (!updatingMetric) {
                    usageMetric = UsageMetric.KWH
                    presenter.changeMetric()
                    presenter.trackCallToAction(AnalyticsEventParameter.DOLLAR_TO_KWH.eventName)
                }
            }
        }
    }

    override fun setMetricSwitcherVisible(showMetricSwitcher: Boolean) {
        metricToggle?.visibility = if (showMetricSwitcher) View.VISIBLE else View.GONE
        // Disabling as well as hiding stops a hidden toggle from taking input.
        metricToggle?.isEnabled = showMetricSwitcher
    }

    override fun showUsageMetric(currentUsageMetric: UsageMetric) {
        // While this flag is set, onToggled ignores toggle events, so the setSelected calls in
        // applyMetric do not call presenter.changeMetric again or send a toggle analytics
        // event.
        updatingMetric = true
        // The presenter's metric becomes the fragment's, so later showBillPeriodEntries calls pick
        // the matching label symbol.
        usageMetric = currentUsageMetric

        applyMetric(usageMetric)

        updatingMetric = false
    }

    override fun showBillPeriodEntries(entries: List<BillPeriodEntryViewModel>) {
        if (!isAdded) return
        // Clears any error overlay and makes the chart and date visible before the new data is
        // set.
        showChart()
        // Replaces every bar on the chart with this list. Older pages added later go in front
        // through appendBillPeriodEntries.
        columnChartView.setData(entries.map { it.toBarEntry() })

        // The symbol comes from usageMetric at the time of the call. For the labels to match,
        // showUsageMetric must have run before the entries arrive.
        if (usageMetric == UsageMetric.KWH) {
            columnChartView.leftLabelSymbol = resources.getString(R.string.kwh_short)
        } else {
            columnChartView.leftLabelSymbol = resources.getString(R.string.dollars)
        }

        // A full load always puts the right edge into its end state, since newer data is never
        // paged in.
        progressiveLoadingRightView.setState(LoadingState.END)
    }

    override fun appendBillPeriodEntries(
        entries: List<BillPeriodEntryViewModel>,
        appendTo: AppendMode
    ) {
        val chartEntries = entries.map { it.toBarEntry() }
        when (appendTo) {
            AppendMode.LEFT -> {
                // An empty page means there is nothing older, so the left edge stops offering
                // pull-to-load.
                if (chartEntries.isEmpty()) {
                    progressiveLoadingLeftView.setState(LoadingState.END)
                } else {
                    columnChartView.appendToStart(chartEntries)
                    // Returning to NORMAL after prepending lets the user pull again for the next
                    // older page.
                    progressiveLoadingLeftView.setState(LoadingState.NORMAL)
                }
            }
            else -> {}
        }
    }

    override fun selectEntry(index: Int) {
        // Posting defers the selection until the work already queued on the chart's thread has
        // run, for example handling of data just set.
        columnChartView.post { selectPostedIndex(index) }
    }

    override fun onRetry() {
        // Need to reset state before retry
        showErrorState(null)
        // The presenter reloads only after the error overlay has been reset.
        presenter.refresh()
    }

    override fun showNoNextPage() {
        // Posted for the same reason as selectEntry, so the end state is applied after work
        // already queued on the loading view.
        progressiveLoadingLeftView.post { setLeftLoadingEnded() }
    }

    private fun bindTotalUsed(totalUsed: SelectedValueViewModel) {
        totalUsageTitle.text = totalUsed.title

        // Currency values get their sign, whole part and decimal part styled by buildCurrency.
        // Power values get whole, decimal and units styled by buildUnits.
        when (totalUsed) {
            is CurrencyValue -> totalUsageValue.text =
                CurrencySpans.buildCurrency(
                    totalUsed.currencySign,
                    totalUsed.valueWhole,
                    totalUsed.valueDecimal
                )
            is PowerValue -> totalUsageValue.text =
                CurrencySpans.buildUnits(
                    totalUsed.valueWhole,
                    totalUsed.valueDecimal,
                    totalUsed.units
                )
        }

        // Scales the value up slightly each time it is rebound, so a new selection is visibly
        // refreshed.
        totalUsageValue.scaleIn(1.05f)
    }

    private fun bindDailyAverage(dailyAverage: SelectedValueViewModel) {
        dailyAverageTitle.text = dailyAverage.title

        // Follows the same branching as bindTotalUsed, applied to the daily average views.
        when (dailyAverage) {
            is CurrencyValue -> {
                dailyAverageValue.text =
                    CurrencySpans.buildCurrency(
                        dailyAverage.currencySign,
                        dailyAverage.valueWhole,
                        dailyAverage.valueDecimal
                    )
            }
            is PowerValue -> {
                dailyAverageValue.text =
                    CurrencySpans.buildUnits(
                        dailyAverage.valueWhole,
                        dailyAverage.valueDecimal,
                        dailyAverage.units
                    )
            }
        }

        dailyAverageValue.scaleIn(1.05f)
    }

    private fun selectPostedIndex(index: Int) =
        columnChartView.selectIndex(index, true, true)

    private fun showErrorMessage(
        @StringRes errorTitle: Int,
        @StringRes errorSubtitle: Int,
        showRetryButton: Boolean = true
    ) {
        // Each view getter can return null, so any part of the error layout that is missing is
        // skipped.
        getErrorView()?.fadeIn()
        getTitleView()?.setText(errorTitle)
        getSubtitleView()?.setText(errorSubtitle)
        getActionButton()?.setVisible(showRetryButton)
        // Hides the chart, the date and the metric toggle, so only the error message is left in
        // that area.
        columnChartView.setVisible(false)
        selectedValueDate.setVisible(false)
        setMetricSwitcherVisible(false)
    }

    private fun BillPeriodEntryViewModel.toBarEntry(): BarChartData {
        return BarChartData(
            value = totalValue.toFloat(),
            bottomLegends = if (yearSmall.isEmpty()) {
                arrayOf(monthSmall)
            } else {
                arrayOf(monthSmall, yearSmall)
            },
            type = readType.id
        )
    }

    private fun showChart() {
        showErrorState(null)
        columnChartView.setVisible(true)
        selectedValueDate.setVisible(true)
    }

    private fun hideViews() {
        // Uses INVISIBLE rather than GONE so the layout keeps its space and does not shift when
        // fadeInViews shows the views again.
        getAnimatedViews().forEach { it?.visibility = View.INVISIBLE }
    }

    private fun fadeInViews() {
        // Fades each view over 250, the value passed to fadeIn.
        getAnimatedViews().forEach { it?.fadeIn(250) }
    }

    private fun getAnimatedViews(): Set<View?> {
        // These are the seven views hidden in onViewCreated and revealed together by showMetadata.
        // A view added here joins both steps.
        return setOf(
            submitMeterReadLayout,
            selectedValueDate,
            totalUsageTitle,
            totalUsageValue,
            dailyAverageTitle,
            dailyAverageValue,
            columnChartView
        )
    }

    private fun setLeftLoadingEnded() = progressiveLoadingLeftView.setState(LoadingState.END)

    private fun showMetricToggle() = metricToggle?.run {
        // Resets alpha as well as visibility, so the toggle cannot stay see-through after being
        // shown.
        visibility = View.VISIBLE
        alpha = 1f
    }

    private fun applyMetric(metric: UsageMetric) = when (metric) {
        UsageMetric.DOLLARS -> {
            // toggleSide is set even while metricToggle is still null. A later
            // onPrepareOptionsMenu then selects the same side.
            toggleSide = ToggleView.Side.LEFT
            metricToggle?.setSelected(ToggleView.Side.LEFT)
        }
        UsageMetric.KWH -> {
            toggleSide = ToggleView.Side.RIGHT
            metricToggle?.setSelected(ToggleView.Side.RIGHT)
        }
        else -> {}
    }

    companion object {
    }
}
