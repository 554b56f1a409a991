/*
 * Displays electricity usage as a scrollable bar chart, and acts as the UsageView that
 * BaseUsagePresenter drives. User actions go to the presenter: interval tabs, the dollars/kWh
 * toggle, bar taps, pulls at either chart edge, the info icon and retry. The presenter answers
 * through the overridden view methods, such as showUsage, showUsageAppended, setMetric and
 * selectIndex. onViewCreated binds every view before attaching the presenter, then reads the
 * launch arguments. The fragment holds the metric, toggle side and flagged-entry state between
 * calls so that the late-created menu toggle and later appended pages stay consistent.
 */
package nz.co.sydedex.genesis.feature.usage.electricity.smart.ui

import app.usage.presenter.AppendMode
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.core.view.children

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayout.Tab

import analytics.AnalyticsEventParameter
import analytics.GdwAnalytics
import errors.ApiError
import app.usage.metric.BarChartData
import app.model.Attribute
import app.chart.listener.BarChartListener
import app.chart.listener.LoadingListener
import app.chart.GradientBarStyle
import app.ui.ErrorStateFragment
import app.chart.BarStyle
import app.energy.unit.CurrencySpans.formatCurrency
import app.energy.unit.CurrencySpans.formatUnits
import javax.inject.Inject
import logging.Logger
import nz.co.brarora.appcommons.chart.ui.BarChartView
import nz.co.brarora.appcommons.chart.ui.ProgressiveLoadingView
import nz.co.brarora.appcommons.ui.toggle.ToggleView
import nz.co.brarora.appcommons.ui.toggle.ToggleView.OnToggleListener
import nz.co.brarora.appcommons.ui.toggle.ToggleView.Side
import nz.co.sydedex.genesis.feature.usage.common.UsageIntervalType
import nz.co.sydedex.genesis.feature.usage.common.UsageMetric
import usage.SelectedValueViewModel
import usage.UsageEntryViewModel
import app.usage.presenter.BaseUsagePresenter
import app.usage.presenter.UsageView
import usageresources.R
import app.ui.util.Size
import app.ui.util.animateAlpha
import app.ui.util.fadeIn
import app.ui.util.getScreenSizeClass
import app.ui.util.scaleIn
import app.ui.util.setVisible

/**
 * Shows smart meter electricity usage as a bar chart with interval tabs and a dollars/kWh toggle.
 */
open class SmartUsageFragment : ErrorStateFragment(), UsageView,
    OnToggleListener {

    /**
     * Injected before use. The fragment attaches itself to it in onViewCreated and detaches in
     * onDestroyView, so presenter callbacks only arrive while the view hierarchy exists.
     */
    @Inject
    lateinit var presenter: BaseUsagePresenter

    @Inject
    lateinit var gdwAnalytics: GdwAnalytics

    private lateinit var titleTextView: TextView
    private lateinit var selectedValueTextView: TextView
    private lateinit var selectedValueTitleTextView: TextView
    protected lateinit var columnChartView: BarChartView
    private lateinit var tabLayout: TabLayout
    private lateinit var tortaNoIcon: ImageView
    private lateinit var infoIcon: ImageView
    private lateinit var progressiveLoadingLeftView: ProgressiveLoadingView
    private lateinit var progressiveLoadingRightView: ProgressiveLoadingView
    /**
     * Nullable because the toggle lives in the options menu's action view and only exists once
     * onPrepareOptionsMenu has run. Every call on it before then is skipped.
     */
    private var toggleView: ToggleView? = null
    /**
     * Remembers the chosen side so it can be reapplied when the menu toggle is created later. It
     * starts on LEFT to match the initial DOLLARS metric.
     */
    private var toggleSide: Side? = Side.LEFT
    private var currentMetric: UsageMetric = UsageMetric.DOLLARS
    private lateinit var contentView: View
    /**
     * Set only for the length of setMetric. While it is true, onToggled records the side but does
     * not notify the presenter or log analytics.
     */
    private var metricUpdating: Boolean = false
    private lateinit var tortaNoGraphIcon: View
    private lateinit var tortaNoGraphIndexIcon: View
    /**
     * Per-instance bar count. It starts from the companion default and is reduced on small screens
     * in onViewCreated.
     */
    private var visibleBarCount = defaultVisibleBarCount
    /**
     * Records whether any loaded page contained a flagged entry. showUsage resets it, while
     * showUsageAppended only ever turns it on.
     */
    private var chartHasTortaNo: Boolean = false
    private lateinit var hourTab: Tab
    private lateinit var dayTab: Tab
    private lateinit var monthTab: Tab
    private lateinit var deviceSize: Size

    private val backPressCallback = BackPressCallback()

    private inner class BackPressCallback : OnBackPressedCallback(true) {
        // The callback disables itself before asking the activity to go back. If it stayed
        // enabled, the dispatcher would route that same back press into this handler again.
        override fun handleOnBackPressed() {
            presenter.trackCallToAction(AnalyticsEventParameter.PRODUCTS_BACK_CTA.eventName)
            isEnabled = false
            activity?.onBackPressed()
        }
    }

    /**
     * Configures the chart and its two edge loaders, which must exist before the presenter can
     * call showEmpty, showError or showUsageAppended. The left loader pulls earlier periods, and
     * the right loader pulls later ones.
     */
    private fun setUpBarChart() {
        columnChartView.visibleBars = visibleBarCount
        columnChartView.setBottomLabelEnabled(true)
        columnChartView.setLeftLabelEnabled(true)
        columnChartView.setDataTypeLabelEnabled(true)
        columnChartView.setSelectedBottomLabelTextColor(resources.getColor(R.color.genesis))
        columnChartView.setUnselectedBottomLabelTextColor(
            resources.getColor(R.color.cornflower_blue)
        )
        columnChartView.setDataTypeLabelTextColor(resources.getColor(R.color.coconut))
        columnChartView.setLeftLabelSymbolTextColor(resources.getColor(R.color.left_label_symbol))
        columnChartView.setCenterLineColor(resources.getColor(R.color.milk))
        // A tap on a bar reports its index to the presenter. The presenter is expected to answer
        // with showSelectedUsage.
        columnChartView.setListener(object : BarChartListener {
            override fun onBarSelected(index: Int, entry: Attribute) {
                presenter.selectEntry(index, false)
            }
        })


        // Each edge loader gets four state views: loading, pull-to-load, error and end. They are
        // inflated against the chart with attachToRoot false, so the loader rather than the chart
        // owns them.
        val leftLoadingView = LayoutInflater.from(columnChartView.context)
            .inflate(R.layout.layout_progressive_loading, columnChartView, false)

        val leftPullView = LayoutInflater.from(columnChartView.context)
            .inflate(R.layout.layout_load_more, columnChartView, false)

        val leftErrorView = LayoutInflater.from(columnChartView.context)
            .inflate(R.layout.layout_error_loading, columnChartView, false)

        val leftEndView = LayoutInflater.from(columnChartView.context)
            .inflate(R.layout.layout_no_more_content, columnChartView, false)


        progressiveLoadingLeftView = ProgressiveLoadingView(columnChartView.context)
        progressiveLoadingLeftView.setLoadingOnTheLeft(true)
        progressiveLoadingLeftView.setLoadingView(leftLoadingView)
        progressiveLoadingLeftView.setPullToLoadView(leftPullView)
        progressiveLoadingLeftView.setErrorView(leftErrorView)
        progressiveLoadingLeftView.setEndView(leftEndView)
        columnChartView.setProgressiveLoadingLeftView(progressiveLoadingLeftView)
        columnChartView.setLeftProgressiveLoadingEnabled(true)
        // Pulling past the left edge asks the presenter for the previous period. The result
        // returns through showUsageAppended with AppendMode.LEFT, or through showError.
        progressiveLoadingLeftView.setListener(object : LoadingListener {
            override fun onLoadMore() {
                presenter.onPreviousPeriod()
            }
        })

        val rightLoadingView = LayoutInflater.from(columnChartView.context)
            .inflate(R.layout.layout_progressive_loading_end, columnChartView, false)

        val rightPullView = LayoutInflater.from(columnChartView.context)
            .inflate(R.layout.layout_load_more_end, columnChartView, false)

        val rightErrorView = LayoutInflater.from(columnChartView.context)
            .inflate(R.layout.layout_error_loading_end, columnChartView, false)

        val rightEndView = LayoutInflater.from(columnChartView.context)
            .inflate(R.layout.layout_no_more_content_end, columnChartView, false)


        progressiveLoadingRightView = ProgressiveLoadingView(columnChartView.context)
        progressiveLoadingRightView.setLoadingOnTheLeft(false)
        progressiveLoadingRightView.setLoadingView(rightLoadingView)
        progressiveLoadingRightView.setPullToLoadView(rightPullView)
        progressiveLoadingRightView.setErrorView(rightErrorView)
        progressiveLoadingRightView.setEndView(rightEndView)
        columnChartView.setProgressiveLoadingRightView(progressiveLoadingRightView)
        columnChartView.setRightProgressiveLoadingEnabled(true)
        // The right edge mirrors the left one. It requests the next period, whose bars are
        // appended to the end.
        progressiveLoadingRightView.setListener(object : LoadingListener {
            override fun onLoadMore() {
                presenter.onNextPeriod()
            }
        })

    }

    private fun setUpInfoIcon() {
        infoIcon.setOnClickListener { presenter.updateOverlay() }
    }

    /**
     * Rebuilds the renderer table that maps each entry type from toBarEntry to a bar style. The
     * whole table is replaced on each call, so titles change with every load.
     */
    private fun updateBarRenderers(
        usageTitle: String,
        hasTortaNo: Boolean,
        tortaNoTitle: String?
    ) {
        val pairs = mutableListOf<Pair<Int, BarStyle>>()

        pairs += Pair(
            ENTRY_TYPE_NORMAL,
            GradientBarStyle(
                resources.getColor(R.color.hampton),
                resources.getColor(R.color.bar_gradient_end),
                label = usageTitle
            )
        )

        // The power-shout style is registered only when at least one entry in the chart's data is
        // flagged.
        if (hasTortaNo) {
            pairs += Pair(
                ENTRY_TYPE_TORTANO,
                GradientBarStyle(
                    resources.getColor(R.color.hampton),
                    resources.getColor(R.color.bar_gradient_end),
                    label = tortaNoTitle,
                    icon = tortaNoGraphIcon,
                    indexIcon = tortaNoGraphIndexIcon
                )
            )
        }

        // The table holds one pair, or two when flagged entries exist. Entries whose type has no
        // pair here fall back to the default style set in showUsage.
        columnChartView.setBarChartRendersByEntryType(pairs.toTypedArray())
    }

    /**
     * Each tab carries its UsageIntervalType as its tag, and the selection listener reads it back
     * by casting. A tab without such a tag would fail at that cast.
     */
    private fun setUpTabs() {
        with(tabLayout) {
            monthTab = newTab().setText(R.string.month)
                .setTag(UsageIntervalType.MONTHLY)
            dayTab = newTab().setText(R.string.days)
                .setTag(UsageIntervalType.DAILY)
            hourTab = newTab().setText(R.string.hours)
                .setTag(UsageIntervalType.HOURLY)

            // The tabs are added before the listener is registered. As a result, the automatic
            // selection of the first added tab, month, reaches neither analytics nor the
            // presenter.
            addTab(monthTab)
            addTab(dayTab)
            addTab(hourTab)

            addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                // Reselecting the current tab does nothing. This covers setIntervalType being
                // called with the interval that is already shown.
                override fun onTabReselected(tab: Tab?) {}
                override fun onTabSelected(tab: Tab) {
                    val type = tab.tag as UsageIntervalType
                    when (type) {
                        UsageIntervalType.MONTHLY -> trackEvent(GdwAnalytics.TabEvent.USAGE_TAB_MONTHLY)
                        UsageIntervalType.DAILY -> trackEvent(GdwAnalytics.TabEvent.USAGE_TAB_DAILY)
                        UsageIntervalType.HOURLY -> trackEvent(GdwAnalytics.TabEvent.USAGE_TAB_HOURLY)
                    }
                    // Analytics is logged first, then the presenter loads the chosen interval.
                    presenter.onTabSelected(type)
                }

                override fun onTabUnselected(tab: Tab?) {}
            })
        }
    }

    private fun showToggle() {
        toggleView?.run {
            visibility = View.VISIBLE
            alpha = 1f
        }
    }

    /**
     * Moves the toggle to the side matching the metric and stores that side for
     * onPrepareOptionsMenu. For example, KWH stores RIGHT, so a menu created later also shows
     * RIGHT.
     */
    private fun applyMetric(metric: UsageMetric?) {
        // A null metric leaves the toggle untouched.
        metric ?: return

        when (metric) {
            UsageMetric.DOLLARS -> {
                toggleSide = Side.LEFT
                toggleView?.setSelected(Side.LEFT)
            }
            UsageMetric.KWH -> {
                toggleSide = Side.RIGHT
                toggleView?.setSelected(Side.RIGHT)
            }
        }
    }

    /**
     * Turns one usage row into a bar whose label lines are the secondary label first, then the
     * primary. For example, secondary "Jan" and primary "5" give ["Jan", "5"], while an empty
     * secondary gives just ["5"].
     */
    private fun toBarEntry(usageEntry: UsageEntryViewModel): BarChartData {
        val
                label = if (usageEntry.secondaryLabel.isNullOrEmpty()) {
            arrayOf(usageEntry.primaryLabel)
        } else arrayOf(usageEntry.secondaryLabel!!, usageEntry.primaryLabel)


        // The entry type selects the renderer registered in updateBarRenderers: flagged rows get
        // ENTRY_TYPE_TORTANO, and all others get ENTRY_TYPE_NORMAL.
        return BarChartData(
            usageEntry.value.toFloat(),
            label,
            if (usageEntry.hasTortaNo) ENTRY_TYPE_TORTANO else ENTRY_TYPE_NORMAL
        )
    }

    /**
     * Without arguments, the hosting activity is finished. Otherwise the stored enum ordinal is
     * turned back into an interval. A missing key gives -1, and getOrNull turns that, or any
     * ordinal outside the enum range, into null, which returns false without loading anything.
     */
    private fun restoreArguments(initialArgs: Bundle?): Boolean {
        if (initialArgs == null) {
            Logger.w("unable to find initial arguments")
            activity?.finish()
            return false
        }

        val intervalTypeIndex =
            initialArgs.getInt(BUNDLE_KEY_INDEX_USAGE_INTERVAL_TYPE, -1)
        val intervalType = UsageIntervalType.values().getOrNull(intervalTypeIndex)
        if (intervalType != null) {
            val startDate =
                initialArgs.getString(BUNDLE_KEY_INDEX_USAGE_START_DATE, null)
            val endDate =
                initialArgs.getString(BUNDLE_KEY_INDEX_USAGE_END_DATE, null)

            // The month tab is selected before the tab listener is added, so only its opening is
            // logged here; the listener logs a day or hour tab when the presenter selects it.
            if (intervalType == UsageIntervalType.MONTHLY) trackEvent(GdwAnalytics.TabEvent.USAGE_TAB_MONTHLY)
            // The dates may be null, since buildArguments stores whatever optional values it was
            // given.
            presenter.selectInterval(intervalType, startDate, endDate)

            return true
        }

        return false
    }

    private fun trackEvent(event: GdwAnalytics.TabEvent) {
        gdwAnalytics.trackTab(event)
    }

    /**
     * The back callback is registered with this fragment as lifecycle owner, so the dispatcher
     * only consults it while the fragment is at least started.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)

        requireActivity().onBackPressedDispatcher.addCallback(this, backPressCallback)
    }

    /**
     * Selecting a tab other than the current one fires the tab listener, which logs analytics and
     * calls presenter.onTabSelected. Selecting the current tab goes to the empty reselect handler
     * instead.
     */
    override fun setIntervalType(usageIntervalType: UsageIntervalType) {
        when (usageIntervalType) {
            UsageIntervalType.MONTHLY -> tabLayout.selectTab(
                monthTab
            )
            UsageIntervalType.DAILY -> tabLayout.selectTab(dayTab)
            UsageIntervalType.HOURLY -> tabLayout.selectTab(hourTab)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_usage_filter, menu)
    }

    /**
     * The two flagged-bar icon views are inflated here and kept for the flagged bar style. They
     * are not attached to the fragment's own layout.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        tortaNoGraphIcon = inflater.inflate(R.layout.layout_capsule_power_shout, container, false)
        tortaNoGraphIndexIcon = inflater.inflate(R.layout.layout_capsule_power_shout_index, container, false)

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_smart_usage, container, false)
    }

    /**
     * Replaces the whole chart with a fresh page. The flagged state is recomputed from these
     * entries alone, discarding anything earlier pages set.
     */
    override fun showUsage(usageTitle: String, tortaNoTitle: String?, usageEntries: List<UsageEntryViewModel>) {
        columnChartView.setVisible(true)
        selectedValueTitleTextView.setVisible(true)
        getErrorView()?.setVisible(false)

        var hasTortaNo = false
        // map runs eagerly, so hasTortaNo is final before updateBarRenderers reads it.
        val bars = usageEntries.map { usageEntry ->
            if (usageEntry.hasTortaNo) {
                hasTortaNo = true
            }
            toBarEntry(usageEntry)
        }

        chartHasTortaNo = hasTortaNo
        columnChartView.setData(bars)
        // The default style covers any entry type without its own renderer. It is set before the
        // per-type table is rebuilt.
        columnChartView.setDefaultBarChartRender(
            GradientBarStyle(
                resources.getColor(R.color.hampton),
                resources.getColor(R.color.bar_gradient_end)
            )
        )

        updateBarRenderers(usageTitle, hasTortaNo, tortaNoTitle)

        // The axis symbol follows the metric currently held by the fragment, which setMetric or
        // onToggled updates. Anything other than KWH shows the dollar symbol.
        if (currentMetric == UsageMetric.KWH) {
            columnChartView.leftLabelSymbol = resources.getString(R.string.kwh)
        } else {
            columnChartView.leftLabelSymbol = resources.getString(R.string.dollars)

        }
    }

    /**
     * Detaching here pairs with attachView in onViewCreated. Presenter calls after this point
     * would otherwise touch views that are gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        presenter.detachView()
    }

    /**
     * An error equal to ApiError.ErrorType picks the internet-connection title and subtitle. Any
     * other value, including null, picks the restart texts.
     */
    override fun showErrorState(error: ApiError?) {
        getErrorView()?.setVisible(true)
        getErrorView()?.fadeIn()

        getTitleView()?.setText(
            if (error == ApiError.ErrorType)
                R.string.oops_up_seems_lost
            else
                R.string.oops_something_didnt_go_quite_right
        )

        getSubtitleView()?.setText(
            if (error == ApiError.ErrorType)
                R.string.please_double_check_your_internet_connection_and_try_again_soon
            else
                R.string.please_restart_the_app_and_try_again
        )

        // The chart, its selection title and the metric toggle are hidden while the error view is
        // shown. onRetry and showUsage make them visible again.
        columnChartView.setVisible(false)
        selectedValueTitleTextView.setVisible(false)
        setMetricSwitcherVisible(false)
    }

    /**
     * Runs each time the menu is prepared. It re-finds the toggle in the action view, then
     * reapplies the remembered side and the listener, so a toggle created after setMetric still
     * shows the right side.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        if (context == null) return

        toggleView =
            (menu.findItem(R.id.menu_usage_filter).actionView as? ViewGroup)?.findViewById(R.id.toggleView)

        toggleView?.setToggleButtonText(
            resources.getString(R.string.dollar_sign),
            resources.getString(R.string.kwh_toggle)
        )

        toggleSide?.let {
            toggleView?.setSelected(it)
        }

        toggleView?.setRadioOnCheckedChangeListener(this)

        showToggle()

        // Showing the toggle here makes it visible and fully opaque again, even after
        // setMetricSwitcherVisible(false) or a fade.
        super.onPrepareOptionsMenu(menu)
    }

    /**
     * The side is stored even when metricUpdating suppresses the presenter call, so the next menu
     * preparation shows the same side.
     */
    override fun onToggled(toggle: Side) {
        toggleSide = toggle
        when (toggle) {
            Side.LEFT -> {
                if (!metricUpdating) {
                    currentMetric = UsageMetric.DOLLARS
                    // currentMetric changes before the presenter is told. The presenter then
                    // reloads the data, and showUsage picks the matching axis symbol.
                    presenter.onMetricSelected()
                    presenter.trackCallToAction(AnalyticsEventParameter.KWH_TO_DOLLAR.eventName)
                }
            }

            Side.RIGHT -> {
                if (!metricUpdating) {
                    currentMetric = UsageMetric.KWH
                    presenter.onMetricSelected()
                    presenter.trackCallToAction(AnalyticsEventParameter.DOLLAR_TO_KWH.eventName)
                }
            }
        }
    }

    /**
     * The presenter is notified on every resume, not only on first display, so returning to this
     * screen reaches it again.
     */
    override fun onResume() {
        super.onResume()
        presenter.onElectricityUsageClicked()
    }

    /**
     * Disabling as well as hiding keeps a hidden toggle from reacting to input.
     */
    override fun setMetricSwitcherVisible(showMetricSwitcher: Boolean) {
        toggleView?.visibility = if (showMetricSwitcher) View.VISIBLE else View.GONE
        toggleView?.isEnabled = showMetricSwitcher
    }

    /**
     * The flag brackets applyMetric, so any toggle callback raised during the change is not
     * reported back to the presenter as a user choice.
     */
    override fun setMetric(currentUsageMetric: UsageMetric) {
        metricUpdating = true
        currentMetric = currentUsageMetric
        applyMetric(currentUsageMetric)
        metricUpdating = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        titleTextView = view.findViewById(R.id.titleTextView)
        selectedValueTextView = view.findViewById(R.id.selectedValueTextView)
        selectedValueTitleTextView = view.findViewById(R.id.selectedValueTitleTextView)
        columnChartView = view.findViewById(R.id.columnChartView)
        tabLayout = view.findViewById(R.id.tabLayout)
        tortaNoIcon = view.findViewById(R.id.tortaNoIcon)
        infoIcon = view.findViewById(R.id.infoIcon)
        contentView = view.findViewById(R.id.content)
        setActionButton(view.findViewById<TextView>(R.id.actionButton))

        // On small screens 30 visible bars drop to 27. This is decided before setUpBarChart copies
        // the count into the chart.
        deviceSize = view.context.getScreenSizeClass()
        if (deviceSize == Size.SMALL) {
            visibleBarCount = defaultVisibleBarCount - 3
        }

        // Tabs, chart and info icon are set up before the presenter is attached, because the
        // presenter may call back into any of them as soon as restoreArguments selects an
        // interval.
        setUpTabs()
        setUpBarChart()
        setUpInfoIcon()

        presenter.attachView(this)
        restoreArguments(arguments)
    }

    /**
     * The selection is posted to the chart's message queue rather than run immediately, so it
     * happens on a later main-thread pass after the current call returns.
     */
    override fun selectIndex(index: Int) {
        columnChartView.post {
            columnChartView.selectIndex(index, true, true)
        }
    }

    /**
     * The error view is hidden before the reload, and the presenter then reports the result
     * through showLoading, showUsage or showErrorState.
     */
    override fun onRetry() {
        getErrorView()?.setVisible(false)
        presenter.reloadCurrentPeriod()
    }

    /**
     * Only the right loader is marked as finished, so pulling for later periods shows the end
     * view. The left loader keeps its current state.
     */
    override fun showEmpty() {
        progressiveLoadingRightView.setState(ProgressiveLoadingView.LoadingState.END)
    }

    /**
     * A non-empty subtitle is joined before the title. For example, subtitle "Mon" and title "12
     * May" give "Mon, 12 May".
     */
    override fun showSelectedUsage(selectedUsage: SelectedValueViewModel) {

        if (!TextUtils.isEmpty(selectedUsage.subtitle)) {
            selectedValueTitleTextView.text = "${selectedUsage.subtitle}, ${selectedUsage.title}"
        } else {
            selectedValueTitleTextView.text = selectedUsage.title
        }

        // usePowerUnits chooses unit formatting. Otherwise the value is formatted as currency.
        selectedValueTextView.text = if (selectedUsage.usePowerUnits) formatUnits(selectedUsage.displayValue)
        else formatCurrency(selectedUsage.displayValue)

        selectedValueTextView.scaleIn(1.2f)

        // The icon fades from its current alpha rather than from 0 or 1. A fade cut short by a
        // quick new selection therefore continues smoothly instead of jumping.
        val startAlpha = tortaNoIcon.alpha

        if (selectedUsage.hasTortaNo) {
            tortaNoIcon.animateAlpha(startAlpha, 1f)
        } else {
            tortaNoIcon.animateAlpha(startAlpha, 0f)
        }
    }

    /**
     * The first child of the TabLayout is taken as the container of the tab views. Each of those
     * views is made unclickable and disabled while blocked, and restored when unblocked.
     */
    override fun setBlocked(isBlocked: Boolean) {
        if (tabLayout.childCount == 0) return

        val strip = tabLayout.getChildAt(0) as ViewGroup

        for (view in strip.children) {
            view.isClickable = !isBlocked
            view.isEnabled = !isBlocked
        }
    }

    /**
     * Loading hides the chart, error view and toggle. showUsage or showErrorState decides what
     * reappears, and the toggle itself returns through onPrepareOptionsMenu or
     * setMetricSwitcherVisible.
     */
    override fun showLoading(loading: Boolean) {
        super.showLoading(loading)
        getErrorView()?.setVisible(false)
        columnChartView.setVisible(false)
        setMetricSwitcherVisible(false)
    }

    override fun setTitle(title: String, showInfoIcon: Boolean) {
        titleTextView.text = title
        infoIcon.setVisible(showInfoIcon)
    }

    /**
     * Only the edge loader named by the append mode switches to its error view. Already loaded
     * bars stay on screen.
     */
    override fun showError(error: ApiError?, append: AppendMode) {
        when (append) {
            AppendMode.LEFT -> progressiveLoadingLeftView.setState(ProgressiveLoadingView.LoadingState.ERROR)
            AppendMode.RIGHT -> progressiveLoadingRightView.setState(ProgressiveLoadingView.LoadingState.ERROR)
            AppendMode.NO -> {}
        }
    }

    /**
     * Adds a page of bars to one side of the existing data. An empty page instead marks that
     * side's loader as finished, so further pulls show the end view.
     */
    override fun showUsageAppended(
        usageTitle: String,
        tortaNoTitle: String?,
        usageEntries: List<UsageEntryViewModel>,
        appendTo: AppendMode
    ) {
        var hasTortaNo = false
        val bars = usageEntries.map { usageEntry ->
            if (usageEntry.hasTortaNo) {
                hasTortaNo = true
            }
            toBarEntry(usageEntry)
        }

        when (appendTo) {
            AppendMode.LEFT -> {
                if (bars.isEmpty()) {
                    progressiveLoadingLeftView.setState(ProgressiveLoadingView.LoadingState.END)
                } else {
                    columnChartView.appendToStart(bars)
                }
            }

            AppendMode.RIGHT -> {
                if (bars.isEmpty()) {
                    progressiveLoadingRightView.setState(ProgressiveLoadingView.LoadingState.END)
                } else {
                    columnChartView.appendToEnd(bars)
                }
            }
            AppendMode.NO -> {}
        }

        // The flag only ever turns on. For example, if the first page had no flagged entry and an
        // appended page has one, it becomes true and stays true after later pages without flags.
        chartHasTortaNo = chartHasTortaNo || hasTortaNo
        updateBarRenderers(usageTitle, chartHasTortaNo, tortaNoTitle)
    }

    companion object {

        /**
         * Bundle keys shared by buildArguments and restoreArguments. Both sides must use the same
         * keys for the round trip to work.
         */
        private const val BUNDLE_KEY_INDEX_USAGE_INTERVAL_TYPE =
            "bundle_key_index_usage_interval_type"
        private const val BUNDLE_KEY_INDEX_USAGE_START_DATE = "bundle_key_index_usage_start_date"
        private const val BUNDLE_KEY_INDEX_USAGE_END_DATE = "bundle_key_index_usage_end_date"

        // Entry types used to pick the bar renderer
        private const val ENTRY_TYPE_NORMAL = 0
        private const val ENTRY_TYPE_TORTANO = 1

        /**
         * Companion storage, so all instances start from the same value. Each fragment copies it
         * into visibleBarCount and reduces its own copy on small screens.
         */
        private var defaultVisibleBarCount = 30

        /**
         * Writes the interval type and optional date range into the given bundle and returns it.
         */
        fun buildArguments(
            usageIntervalType: UsageIntervalType,
            startDateOpt: String? = null,
            endDateOpt: String? = null,
            intoBundle: Bundle = Bundle()
        ) : Bundle {
            // The interval is stored as its enum ordinal, and restoreArguments turns it back
            // through values().getOrNull. Changing the order of UsageIntervalType would make older
            // bundles map to a different interval.
            intoBundle.putInt(BUNDLE_KEY_INDEX_USAGE_INTERVAL_TYPE, usageIntervalType.ordinal)
            // Null dates are stored as null strings. restoreArguments reads them back with a null
            // default, so an absent or null date behaves the same.
            intoBundle.putString(BUNDLE_KEY_INDEX_USAGE_START_DATE, startDateOpt)
            intoBundle.putString(BUNDLE_KEY_INDEX_USAGE_END_DATE, endDateOpt)
            return intoBundle
        }
    }
}
