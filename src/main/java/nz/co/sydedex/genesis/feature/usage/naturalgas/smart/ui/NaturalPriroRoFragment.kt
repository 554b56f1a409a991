/*
 * Shows smart natural gas usage as a horizontally scrolling bar chart, acting as the UsageView for
 * an injected presenter. onViewCreated binds the views and builds the tabs and chart. It then
 * attaches the presenter and reads the interval type and optional dates that createArguments wrote
 * into the arguments, which starts the first load. The presenter calls back into the show and set
 * methods, while taps on tabs and bars, pulls at either chart edge, the dollar/kWh toggle, the
 * info icon and retry are forwarded to it. The dollar/kWh choice lives in currentMetric and
 * metricTogglePosition and is pushed into the menu's toggle each time the options menu is
 * prepared.
 */
package nz.co.sydedex.genesis.feature.usage.naturalgas.smart.ui

import app.usage.presenter.AppendMode
import analytics.AnalyticsEventParameter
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
import errors.ApiError
import app.usage.metric.BarChartData
import app.ui.ErrorStateFragment
import com.google.android.material.tabs.TabLayout
import app.energy.unit.CurrencySpans
import app.chart.listener.BarChartListener
import app.chart.listener.LoadingListener
import logging.Logger
import app.model.Attribute
import nz.co.brarora.appcommons.chart.ui.BarChartView
import nz.co.brarora.appcommons.chart.ui.ProgressiveLoadingView
import nz.co.brarora.appcommons.ui.toggle.ToggleView
import nz.co.sydedex.genesis.feature.usage.common.UsageIntervalType
import nz.co.sydedex.genesis.feature.usage.common.UsageMetric
import usage.presenter.BaseUsagePresenter
import usage.presenter.UsageView
import app.chart.BarStyle
import app.chart.GradientBarStyle
import javax.inject.Inject
import res.R.color as ColorRes
import res.R.id as IdRes
import res.R.layout as LayoutRes
import res.R.menu as MenuRes
import res.R.string as StringRes
import app.ui.util.Size
import app.ui.util.fadeIn as fadeView
import app.ui.util.getScreenSizeClass
import app.ui.util.scaleIn as scaleView
import app.ui.util.setVisible
import usage.SelectedValueViewModel
import usage.UsageEntryViewModel

/**
 * Serves as the presenter's view, the error-state screen and the metric toggle's listener at once.
 */
class NaturalPriroRoFragment : ErrorStateFragment(), UsageView, ToggleView.OnToggleListener {

    /**
     * Must be injected before onCreate, because the back callback, onViewCreated and every
     * listener call it without a check.
     */
    @Inject
    lateinit var presenter: BaseUsagePresenter

    private lateinit var titleTextView: TextView
    private lateinit var selectedValueTextView: TextView
    private lateinit var selectedValueTitleTextView: TextView
    /**
     * Hidden by showError and showLoading and shown again only by showUsage.
     */
    protected lateinit var columnChartView: BarChartView
    private lateinit var tabLayout: TabLayout
    private lateinit var infoIcon: ImageView
    /**
     * Both edge views are built in code by setUpChart rather than found in the layout; presenter
     * callbacks later move them to ERROR or END.
     */
    private lateinit var progressiveLoadingLeftView: ProgressiveLoadingView
    private lateinit var progressiveLoadingRightView: ProgressiveLoadingView
    /**
     * Nullable because it lives in the options menu's action view and is only found in
     * onPrepareOptionsMenu; until then every use is a null-safe no-op.
     */
    private var metricToggle: ToggleView? = null
    private lateinit var chartContainerView: View
    /**
     * True only while setUsageMetric selects a side in code, so onToggled records the side without
     * refreshing or tracking.
     */
    private var suppressMetricCallback: Boolean = false
    /**
     * Set by showUsage and afterwards only OR-ed by showUsageEntries, so once any loaded entry has
     * the flag the type 1 style stays registered for later pages that have none.
     */
    private var chartHasTortaNo: Boolean = false

    /**
     * Kept so selectTab can pick a tab from an interval type.
     */
    private lateinit var hourTab: TabLayout.Tab
    private lateinit var dayTab: TabLayout.Tab
    private lateinit var monthTab: TabLayout.Tab

    private lateinit var deviceSize: Size

    /**
     * The last side chosen by the user or by setUsageMetric; onPrepareOptionsMenu reapplies it to
     * the toggle it looks up. LEFT pairs with the DOLLARS default below.
     */
    private var metricTogglePosition: ToggleView.Side? = ToggleView.Side.LEFT;
    /**
     * Decides the chart's left label symbol in showUsage: KWH gives the kWh symbol and anything
     * else the dollar symbol.
     */
    private var currentMetric: UsageMetric = UsageMetric.DOLLARS;

    /**
     * Tracks the back action, then disables itself before asking the activity to handle back, so
     * the dispatcher passes the press to the next handler instead of calling this callback again.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            presenter.trackCallToAction(AnalyticsEventParameter.PRODUCTS_BACK_CTA.eventName)
            this.isEnabled = false
            activity?.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Required for onCreateOptionsMenu and onPrepareOptionsMenu to run, and those are the only
        // place the metric toggle gets wired.
        setHasOptionsMenu(true)

        // Register back press callback
        requireActivity().onBackPressedDispatcher.addCallback(this, backPressedCallback)

    }

    /**
     * Inflated with attachToRoot false; the fragment machinery adds the view to its container.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(LayoutRes.fragment_natural_gas_usage, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        titleTextView = view.findViewById(IdRes.title_text_view)
        selectedValueTextView = view.findViewById(IdRes.selected_value_text_view)
        selectedValueTitleTextView = view.findViewById(IdRes.selected_value_title_text_view)
        columnChartView = view.findViewById(IdRes.column_chart_view)
        tabLayout = view.findViewById(IdRes.tab_layout)
        infoIcon = view.findViewById(IdRes.info_icon)
        chartContainerView = view.findViewById(IdRes.chart_container)
        setActionButton(view.findViewById<TextView>(IdRes.action_button))
        deviceSize = view.context.getScreenSizeClass()

        // The chart and its edge loading views are set up before attachView, so presenter
        // callbacks never reach an uninitialised lateinit; loading starts last, once the view is
        // attached.
        setUpTabs()
        setUpChart()
        setUpInfoIcon()

        presenter.attachView(this)
        restoreArguments(arguments)
    }

    /**
     * Returns true only when a valid interval type was found and a load was started. A missing
     * bundle logs and finishes the activity. A missing or out-of-range index (default -1) makes
     * getOrNull return null, so the result is false and nothing loads. Start and end dates may be
     * null and are passed through as they are.
     */
    private fun restoreArguments(arguments: Bundle?): Boolean {
        if (arguments == null) {
            // there was no tab info saved
            Logger.log("unable to find initial arguments")
            activity?.finish()
            return false
        }

        // These keys must match the ones written by createArguments.
        val usageTypeIndex = arguments.getInt("bundle_key_index_usage_interval_type", -1)
        val usageIntervalType = UsageIntervalType.values().getOrNull(usageTypeIndex)
        return if (usageIntervalType != null) {
            val startDate = arguments.getString("bundle_key_index_usage_start_date", null)
            val endDate = arguments.getString("bundle_key_index_usage_end_date", null)
            presenter.load(usageIntervalType, startDate, endDate)
            true
        } else {
            false
        }
    }

    /**
     * Pairs with attachView in onViewCreated, so each new view hierarchy is attached and detached
     * once.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        presenter.detachView()
    }

    override fun onResume() {
        super.onResume()
        presenter.trackSmartPriroRoScreen()
    }

    /**
     * The entry type is 1 when hasTortaNo is set and 0 otherwise, matching the keys registered in
     * updateChartRenders. For example, secondaryLabel "Mon" with primaryLabel "12" gives ["Mon",
     * "12"], while a null or empty secondaryLabel gives ["12"].
     */
    private fun toChartEntry(usageEntry: UsageEntryViewModel): BarChartData {
        // the subtitle, when present, is shown before the title
        val labels = if (usageEntry.secondaryLabel.isNullOrEmpty()) {
            arrayOf(usageEntry.primaryLabel)
        } else {
            arrayOf(usageEntry.secondaryLabel!!, usageEntry.primaryLabel)
        }
        return BarChartData(usageEntry.value.toFloat(), labels, if (usageEntry.hasTortaNo) 1 else 0)
    }

    /**
     * Replaces all chart data, unlike showUsageEntries, so chartHasTortaNo is reset from this list
     * alone.
     */
    override fun showUsage(usageTitle: String, tortaNoTitle: String?, usageEntries: List<UsageEntryViewModel>) {
        columnChartView.setVisible(true)
        selectedValueTitleTextView.setVisible(true)
        errorView?.setVisible(false)


        var hasTortaNo = false
        // Converts each entry and records whether any entry is flagged; once true the flag is
        // never cleared, so flags [false, true, false] give true.
        val chartEntries = usageEntries.map {
            if (!hasTortaNo) {
                hasTortaNo = it.hasTortaNo
            }
            toChartEntry(it)
        }

        chartHasTortaNo = hasTortaNo
        columnChartView.setData(chartEntries);

        // Uses the same gradient colours as the per-type renders but has no label.
        val defaultBarChartLayer =
            GradientBarStyle(
                resources.getColor(ColorRes.usage_bar_gradient_start),
                resources.getColor(ColorRes.usage_bar_gradient_end)
        )
        columnChartView.setDefaultBarChartRender(defaultBarChartLayer)

        updateChartRenders(usageTitle, hasTortaNo, tortaNoTitle)
        // currentMetric is set by setUsageMetric or onToggled before the presenter refreshes, so
        // the symbol matches the data just shown.
        if(currentMetric == UsageMetric.KWH){
            columnChartView.leftLabelSymbol = resources.getString(StringRes.usage_kwh_symbol)
        }else {

            columnChartView.leftLabelSymbol = resources.getString(StringRes.usage_dollar_symbol)
        }
    }

    /**
     * The type-1 style is registered only when the chart's data contains a power shout.
     * The whole list replaces the chart's previous one each time.
     */
    private fun updateChartRenders(usageTitle: String, hasTortaNo: Boolean, tortaNoTitle: String?) {
        // Both renders share the gradient colours and differ only in label: type 0 always carries
        // usageTitle, and type 1 carries tortaNoTitle, which may be null.
        val chartRenders = ArrayList<Pair<Int, GradientBarStyle>>()
        chartRenders.add(
            Pair(0,
            GradientBarStyle(
                    resources.getColor(ColorRes.usage_bar_gradient_start),
                    resources.getColor(ColorRes.usage_bar_gradient_end),
                    label = usageTitle
                )
            )
        )

        if (hasTortaNo) {
            chartRenders.add(
                Pair(1,
            GradientBarStyle(
                    resources.getColor(ColorRes.usage_bar_gradient_start),
                    resources.getColor(ColorRes.usage_bar_gradient_end),
                    label = tortaNoTitle)
                )
            )
        }

        // Kotlin's Pair and List are covariant, so the GradientBarStyle pairs can be typed as
        // BarStyle pairs without copying each style.
        columnChartView.setBarChartRendersByEntryType(chartRenders.toTypedArray<Pair<Int, BarStyle>>())

    }

    /**
     * Only the failing edge shows its error state; the chart keeps the data it has. Other modes
     * are ignored.
     */
    override fun showAppendError(error: ApiError?, append: AppendMode) {
        when (append) {
            AppendMode.RIGHT -> {
                progressiveLoadingRightView.setState(ProgressiveLoadingView.LoadingState.ERROR)
            }
            AppendMode.LEFT -> {
                progressiveLoadingLeftView.setState(ProgressiveLoadingView.LoadingState.ERROR)
            }
            else -> {}
        }
    }

    /**
     * Both texts follow the same error check, so title and message always come from the same pair.
     * The chart, the selected-value title and the metric switcher are hidden until the next
     * showUsage.
     */
    override fun showError(error: ApiError?) {

        errorView?.setVisible(true)
        errorView?.fadeView()
        titleView?.setText(
                if (error == ApiError.ErrorType) {
                    StringRes.usage_error_type_title
                } else {
                    StringRes.usage_error_title
                }
        )
        subtitleView?.setText(
                if (error == ApiError.ErrorType) {
                    StringRes.usage_error_type_message
                } else {
                    StringRes.usage_error_message
                }
        )
        columnChartView.setVisible(false)
        selectedValueTitleTextView.setVisible(false)
        setMetricSwitcherVisible(false)
    }

    /**
     * Hides the chart, error and switcher for both true and false; the following showUsage or
     * showError decides what becomes visible.
     */
    override fun showLoading(loading: Boolean) {
        super.showLoading(loading)
        errorView?.setVisible(false)
        columnChartView.setVisible(false)
        setMetricSwitcherVisible(false)
    }

    override fun setTitle(title: String, showInfoIcon: Boolean) {
        titleTextView.setText(title)
        infoIcon.setVisible(showInfoIcon)
    }

    /**
     * A non-empty subtitle is placed before the title, so subtitle "Mon" with title "12" shows
     * "Mon, 12". The value is formatted as units or as currency, depending on usePowerUnits.
     */
    override fun showSelectedUsage(selectedUsage: SelectedValueViewModel) {
        if (!TextUtils.isEmpty(selectedUsage.subtitle)) {
            selectedValueTitleTextView.setText(selectedUsage.subtitle + ", " + selectedUsage.title)
        } else {
            selectedValueTitleTextView.setText(selectedUsage.title)
        }
        selectedValueTextView.text = if (selectedUsage.usePowerUnits) {
            CurrencySpans.formatUnits(selectedUsage.displayValue)
        } else {
            CurrencySpans.formatCurrency(selectedUsage.displayValue)
        }
        selectedValueTextView.scaleView(1.2F)
    }

    override fun showRightEndState() {
        progressiveLoadingRightView.setState(ProgressiveLoadingView.LoadingState.END)
    }

    /**
     * Adds a page at one edge of the chart. An empty page marks that edge END and adds nothing.
     * Renders are rebuilt from the accumulated flag: if the chart had no flagged entry and this
     * page has one, type 1 is registered and stays registered for later unflagged pages.
     */
    override fun showUsageEntries(
        usageTitle: String,
        tortaNoTitle: String?,
        usageEntries: List<UsageEntryViewModel>,
        appendTo: AppendMode) {

        var hasTortaNo = false
        val chartEntries = usageEntries.map {
            if (!hasTortaNo) {
                hasTortaNo = it.hasTortaNo
            }
            toChartEntry(it)
        }

        when (appendTo) {
            AppendMode.RIGHT -> {
                if (chartEntries.isEmpty()) {
                    progressiveLoadingRightView.setState(ProgressiveLoadingView.LoadingState.END)
                } else {
                    columnChartView.appendToEnd(chartEntries)
                }
            }
            AppendMode.LEFT -> {
                if (chartEntries.isEmpty()) {
                    progressiveLoadingLeftView.setState(ProgressiveLoadingView.LoadingState.END)
                } else {
                    columnChartView.appendToStart(chartEntries)
                }
            }
            else -> {}
        }

        chartHasTortaNo = chartHasTortaNo || hasTortaNo
        updateChartRenders(usageTitle, chartHasTortaNo, tortaNoTitle)
    }

    /**
     * Posted to the chart's message queue, so the selection runs after the chart has handled any
     * data set just before. Taps on bars reach the presenter through the listener set in
     * setUpChart instead.
     */
    override fun onIndexSelected(index: Int) {
        columnChartView.post { columnChartView.selectIndex(index, true, true) }
    }

    /**
     * Hides the error before the presenter retries; showLoading or showUsage then decides what
     * appears.
     */
    override fun onRetry() {
        errorView?.setVisible(false)
        presenter.retry()
    }

    /**
     * Selecting a different tab fires the listener from setUpTabs, which calls presenter.selectTab
     * again; reselecting the current tab is ignored there. Other interval types leave the tabs as
     * they are.
     */
    override fun selectTab(usageIntervalType: UsageIntervalType) {
        when (usageIntervalType) {
            UsageIntervalType.MONTHLY -> tabLayout.selectTab(monthTab)
            UsageIntervalType.DAILY -> tabLayout.selectTab(dayTab)
            UsageIntervalType.HOURLY -> tabLayout.selectTab(hourTab)
            else -> return
        }
    }

    /**
     * Each tab's tag holds its interval type, and the listener casts it back. TabLayout selects
     * the first tab it is given, and the listener is added after the tabs, so that initial
     * selection of the monthly tab is not sent to the presenter.
     */
    private fun setUpTabs() {
        tabLayout.run {
            monthTab = newTab().setText(StringRes.usage_tab_monthly).setTag(UsageIntervalType.MONTHLY)
            dayTab = newTab().setText(StringRes.usage_tab_daily).setTag(UsageIntervalType.DAILY)
            hourTab = newTab().setText(StringRes.usage_tab_hourly).setTag(UsageIntervalType.HOURLY)

            addTab(monthTab)
            addTab(dayTab)
            addTab(hourTab)

            addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabUnselected(tab: TabLayout.Tab?) = Unit
                override fun onTabReselected(tab: TabLayout.Tab?) = Unit
                override fun onTabSelected(tab: TabLayout.Tab) {
                    presenter.selectTab(tab.tag as UsageIntervalType)
                }
            })
        }
    }

    /**
     * Treats the TabLayout's first child as the strip holding the tab views and toggles each of
     * them; with no children it does nothing.
     */
    override fun setTabsBlocked(isBlocked: Boolean) {
        if (tabLayout.getChildCount() == 0) {
            return
        }
        val tabsGroup = tabLayout.getChildAt(0) as ViewGroup
        for (view in tabsGroup.children) {
            view.setClickable(!isBlocked)
            view.setEnabled(!isBlocked)
        }
    }

    private fun setUpInfoIcon() {
        infoIcon.setOnClickListener { presenter.showOverlay() }
    }

    /**
     * Shows 10 bars at a time with bottom, left and data type labels. A bar tap passes its index
     * to the presenter with false. Each edge gets a ProgressiveLoadingView with four state views:
     * the left edge loads the previous period and the right edge the next one.
     */
    private fun setUpChart() {

        columnChartView.visibleBars = 10
        columnChartView.setBottomLabelEnabled(true)
        columnChartView.setLeftLabelEnabled(true)
        columnChartView.setDataTypeLabelEnabled(true)

        columnChartView.setSelectedBottomLabelTextColor(resources.getColor(ColorRes.chart_selected_bottom_label))
        columnChartView.setUnselectedBottomLabelTextColor(resources.getColor(ColorRes.chart_unselected_bottom_label))
        columnChartView.setDataTypeLabelTextColor(resources.getColor(ColorRes.chart_data_type_label))
        columnChartView.setLeftLabelSymbolTextColor(resources.getColor(ColorRes.chart_left_label_symbol))
        columnChartView.setCenterLineColor(resources.getColor(ColorRes.chart_center_line))

        columnChartView.setListener(object : BarChartListener{
            override fun onBarSelected(index: Int, entry: Attribute) {
                presenter.selectIndex(index, false)
            }
        })
        // Inflated with the chart as parent only for layout params; attachToRoot false leaves
        // adding the view to the ProgressiveLoadingView.
        val progressiveLoadingLeftLoading = LayoutInflater.from(columnChartView.context).inflate(
                LayoutRes.progressive_loading_left_loading,
                columnChartView,
                false)
        val progressiveLoadingLeftPullToLoad = LayoutInflater.from(columnChartView.context).inflate(
                LayoutRes.progressive_loading_left_pull_to_load,
                columnChartView,
                false)
        val progressiveLoadingLeftError = LayoutInflater.from(columnChartView.context).inflate(
                LayoutRes.progressive_loading_left_error,
                columnChartView,
                false)
        val progressiveLoadingLeftEnd = LayoutInflater.from(columnChartView.context).inflate(
                LayoutRes.progressive_loading_left_end,
                columnChartView,
                false)

        progressiveLoadingLeftView = ProgressiveLoadingView(columnChartView.context)
        progressiveLoadingLeftView.setLoadingOnTheLeft(true)
        progressiveLoadingLeftView.setLoadingView(progressiveLoadingLeftLoading)
        progressiveLoadingLeftView.setPullToLoadView(progressiveLoadingLeftPullToLoad)
        progressiveLoadingLeftView.setErrorView(progressiveLoadingLeftError)
        progressiveLoadingLeftView.setEndView(progressiveLoadingLeftEnd)
        columnChartView.setProgressiveLoadingLeftView(progressiveLoadingLeftView)
        columnChartView.setLeftProgressiveLoadingEnabled(true)
        progressiveLoadingLeftView.setListener(object : LoadingListener {
            override fun onLoadMore() {
                presenter.loadPreviousPeriod()
            }
        })

        val progressiveLoadingRightLoading = LayoutInflater.from(columnChartView.context).inflate(
                LayoutRes.progressive_loading_right_loading,
                columnChartView,
                false)
        val progressiveLoadingRightPullToLoad = LayoutInflater.from(columnChartView.context).inflate(
                LayoutRes.progressive_loading_right_pull_to_load,
                columnChartView,
                false)
        val progressiveLoadingRightError = LayoutInflater.from(columnChartView.context).inflate(
                LayoutRes.progressive_loading_right_error,
                columnChartView,
                false)
        val progressiveLoadingRightEnd = LayoutInflater.from(columnChartView.context).inflate(
                LayoutRes.progressive_loading_right_end,
                columnChartView,
                false)

        progressiveLoadingRightView = ProgressiveLoadingView(columnChartView.context)
        progressiveLoadingRightView.setLoadingOnTheLeft(false)
        progressiveLoadingRightView.setLoadingView(progressiveLoadingRightLoading)
        progressiveLoadingRightView.setPullToLoadView(progressiveLoadingRightPullToLoad)
        progressiveLoadingRightView.setErrorView(progressiveLoadingRightError)
        progressiveLoadingRightView.setEndView(progressiveLoadingRightEnd)
        columnChartView.setProgressiveLoadingRightView(progressiveLoadingRightView)
        columnChartView.setRightProgressiveLoadingEnabled(true)
        progressiveLoadingRightView.setListener(object : LoadingListener {
            override fun onLoadMore() {
                presenter.loadNextPeriod()
            }
        })

    }

    /**
     * Forces the toggle visible and fully opaque; does nothing while the toggle has not been
     * found.
     */
    private fun showMetricSwitcher() {
        metricToggle?.let {
            it.visibility = View.VISIBLE;
            it.alpha = 1f;
        }
    }

    /**
     * The side is always recorded, even while suppressed, so onPrepareOptionsMenu can restore it.
     * Only user toggles change the metric, refresh and track: tapping RIGHT sets KWH, refreshes
     * and sends the dollar-to-kWh event.
     */
    override fun onToggled(toggle: ToggleView.Side) {
        metricTogglePosition = toggle
        when (toggle) {
            ToggleView.Side.LEFT -> {
                if (!suppressMetricCallback) {
                    currentMetric = UsageMetric.DOLLARS
                    presenter.refresh()
                    presenter.trackCallToAction(AnalyticsEventParameter.KWH_TO_DOLLAR.eventName)
                }
            }
            ToggleView.Side.RIGHT -> {
                if (!suppressMetricCallback) {
                    currentMetric = UsageMetric.KWH
                    presenter.refresh()
                    presenter.trackCallToAction(AnalyticsEventParameter.DOLLAR_TO_KWH.eventName)
                }
            }
        }
    }

    /**
     * GONE together with disabled, so a hidden toggle cannot report a change.
     */
    override fun setMetricSwitcherVisible(showMetricSwitcher: Boolean) {
        metricToggle?.visibility = if (showMetricSwitcher) View.VISIBLE else View.GONE
        metricToggle?.isEnabled = showMetricSwitcher
    }

    /**
     * The flag brackets applyMetricSelection: if setSelected reports through the listener
     * registered in onPrepareOptionsMenu, onToggled only stores the side and triggers no refresh
     * or tracking.
     */
    override fun setUsageMetric(currentUsageMetric: UsageMetric) {
        suppressMetricCallback = true
        currentMetric = currentUsageMetric
        applyMetricSelection(currentUsageMetric)
        suppressMetricCallback = false
    }

    /**
     * A null metric leaves the toggle unchanged.
     */
    private fun applyMetricSelection(metric: UsageMetric?) {
        // Uses the same mapping as onToggled (DOLLARS to LEFT, KWH to RIGHT). The position is
        // stored even while metricToggle is null, so onPrepareOptionsMenu can apply it later.
        when (metric) {
            UsageMetric.DOLLARS -> {
                metricTogglePosition = ToggleView.Side.LEFT
                metricToggle?.setSelected(ToggleView.Side.LEFT)
            }
            UsageMetric.KWH -> {
                metricTogglePosition = ToggleView.Side.RIGHT
                metricToggle?.setSelected(ToggleView.Side.RIGHT)
            }
            else -> {}
        }
    }

    companion object {
        /**
         * Writes the keys read by restoreArguments, either into a given bundle or into a new one,
         * and returns it. The interval type travels as its ordinal and is mapped back by position
         * in values(). Null dates are stored as null.
         */
        fun createArguments(
            usageIntervalType: UsageIntervalType,
            startDateOpt: String? = null,
            endDateOpt: String? = null,
            intoBundle: Bundle = Bundle()
        ): Bundle {
            intoBundle.putInt("bundle_key_index_usage_interval_type", usageIntervalType.ordinal)
            intoBundle.putString("bundle_key_index_usage_start_date", startDateOpt)
            intoBundle.putString("bundle_key_index_usage_end_date", endDateOpt)
            return intoBundle
        }
    }

    /**
     * Only inflates the menu; the toggle inside it is found and wired in onPrepareOptionsMenu.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(MenuRes.menu_usage_metrics, menu);
    }

    /**
     * Returns early when the fragment is not added, since resources needs an attached context.
     * Otherwise it looks up the toggle again, sets its dollar and kWh labels, and restores the
     * recorded side before registering this fragment as listener and making the toggle visible.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {

        if (!isAdded) {
            return;
        }

        val toggleViewAction = menu.findItem(IdRes.toggle).actionView as? ViewGroup;
        metricToggle = toggleViewAction?.findViewById<ToggleView>(IdRes.usage_metrics_switcher);

        metricToggle?.let {
            val leftLabel = resources.getString(StringRes.recycler_item_energy_dollar);
            val rightLabel = resources.getString(StringRes.recycler_item_energy_kwh);
            it.setToggleButtonText(leftLabel, rightLabel)
        }

        metricTogglePosition?.let{
            metricToggle?.setSelected(it)
        }
        metricToggle?.setRadioOnCheckedChangeListener(this);
        showMetricSwitcher();

        super.onPrepareOptionsMenu(menu)
    }


}
