/*
 * Fragment that renders an electricity usage card and an expandable per-account summary for a
 * PowerUsageSummaryPresenter. inflateBinding obtains the presenter through the application
 * context. setupViews then collects the animated views, wires the click listeners and attaches to
 * the presenter. From there the presenter drives the screen: showWidget fills the headline values
 * and progress bar, showSummary fills the customer line and account rows, and showLoading,
 * showErrorSummary and setExpanded switch which containers are visible.
 */
package app.electricity.widget

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import ck.R
import dk.ElectricityUsageWidgetBinding
import app.ui.util.fadeIn
import app.ui.util.setProgressAnimated
import app.ui.util.setVisible
import app.energy.injection.MeterCallbacks as CurrentBillUsageInjector
import nz.co.sydedex.feature.bills.currentbill.dashboard.domain.PowerUsageSummaryWidget
import nz.co.sydedex.feature.bills.currentbill.dashboard.domain.model.PowerUsageAccountSummaryData
import nz.co.sydedex.feature.bills.currentbill.dashboard.domain.model.PowerUsageAccountSummaryDataItem
import powerusage.PowerUsageScreenView
import powerusage.PowerUsageSummaryPresenter
import app.energy.unit.CurrencySpans
import app.energy.unit.PriceUnit

class ElectricityUsageWidgetView :
    BaseBindingFragment<PowerUsageSummaryWidget, PowerUsageAccountSummaryData, ElectricityUsageWidgetBinding>(),
    PowerUsageScreenView {

    /**
     * Must be assigned before setupViews calls attachView; injectDependencies checks isInitialized
     * so it is requested only once per fragment instance.
     */
    override lateinit var presenter: PowerUsageSummaryPresenter
    /**
     * Assigned in setupViews, so resetDynamicViews throws UninitializedPropertyAccessException if
     * it runs before then.
     */
    private lateinit var dynamicViews: List<View>

    private fun resetDynamicViews() {
        // Fades in all seven header views on every showWidget call, including those whose data was
        // null and left unchanged.
        dynamicViews.forEach { fadeIn(it) }
    }

    private fun injectDependencies(context: Context) {
        // Skipping when already set keeps the existing presenter if the binding is inflated again;
        // the cast throws ClassCastException if the application does not implement the injector
        // interface.
        if (!::presenter.isInitialized) {
            (context.applicationContext as CurrentBillUsageInjector).attachMeter(this)
        }
    }

    /**
     * An empty list returns without clearing the container, so rows from an earlier summary stay
     * on screen; the returned binding is the same viewBinding.
     */
    private fun bindAccountItems(items: List<PowerUsageAccountSummaryDataItem>): ElectricityUsageWidgetBinding =
        viewBinding.apply {
            if (items.isNotEmpty()) {
                accountsContainer.removeAllViews()
                // getDimension gives pixels as a float and toInt truncates, so 16.5 px becomes a
                // 16 px margin.
                val margin = accountsContainer.resources.getDimension(R.dimen.grid_spacing)

                accountsContainer.context?.let {
                    var previousView: View? = null
                    // Each row gets a generated id so the next row can name it in a BELOW rule;
                    // for items A, B, C, A sits at the top and B goes below A, then C below B,
                    // each with the top margin.
                    items.forEach { item ->

                        val itemView = LayoutInflater.from(it)
                            .inflate(
                                R.layout.electricity_usage_widget_account_item,
                                accountsContainer,
                                false
                            )
                            .apply { id = View.generateViewId() }

                        itemView.findViewById<TextView>(R.id.title)?.apply {
                            text = item.title
                        }
                        itemView.findViewById<TextView>(R.id.value)?.apply {
                            text = formatSingleValue(item.unit, item.value)
                        }

                        // stack each item below the previous one
                        previousView?.let { prevView ->
                            val params = RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT
                            )
                            params.addRule(RelativeLayout.BELOW, prevView.id)
                            params.topMargin = margin.toInt()

                            accountsContainer.addView(itemView, params)
                        } ?: accountsContainer.addView(itemView)

                        // Set after adding, so only the first row takes the elvis branch and gets
                        // the container's default params with no margin.
                        previousView = itemView
                    }
                }
            }
        }

    /**
     * Every call, including showLoading(false), hides both error and content; content becomes
     * visible again only through showSummary.
     */
    override fun showLoading(isLoading: Boolean) {
        viewBinding.expandedContainerLoadingSpinner setVisible isLoading
        showErrorSummary(false)
        setContentVisibility(false)
    }

    private fun setContentVisibility(visible: Boolean) {
        viewBinding.apply {
            // INVISIBLE rather than GONE keeps the space the views occupy, so the card keeps its
            // height.
            customerTitle.visibility = if (visible) View.VISIBLE else View.INVISIBLE
            accountsContainer.visibility = if (visible) View.VISIBLE else View.INVISIBLE
        }
    }

    /**
     * DOLLAR puts the symbol before the value and POWER after it, so symbol S with value 12.50
     * gives S12.50 or 12.50S; any other unit gives an empty string.
     */
    private fun formatSingleValue(unitString: String, value: String): String {
        return when (
            val unit =
                PriceUnit.fromKey(unitString)
        ) {
            PriceUnit.DOLLAR -> unit.symbol + value
            PriceUnit.POWER -> value + unit.symbol
            else -> ""
        }
    }

    /**
     * Same unit rules as formatSingleValue but styled through CurrencySpans; the currency builder
     * takes the symbol first, the units builder last.
     */
    private fun formatSplitValue(unitString: String, valueWhole: String, valueDecimal: String): Spannable {
        return when (
            val unit =
                PriceUnit.fromKey(unitString)
        ) {
            PriceUnit.DOLLAR -> CurrencySpans.buildCurrency(unit.symbol, valueWhole, valueDecimal)
            PriceUnit.POWER -> CurrencySpans.buildUnits(valueWhole, valueDecimal, unit.symbol)
            else -> SpannableString.valueOf("")
        }
    }

    override fun inflateBinding(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        attachToParent: Boolean,
    ): ElectricityUsageWidgetBinding {
        // setupViews receives the inflated binding and calls presenter.attachView, so injecting
        // here makes the presenter available before that call.
        inflater.context.let(::injectDependencies)
        return ElectricityUsageWidgetBinding.inflate(inflater, parent, attachToParent)
    }

    override fun setupViews(viewBinding: ElectricityUsageWidgetBinding) {
        with(viewBinding) {
            dynamicViews = listOf(
                widgetCardElectricityUsedTitle,
                widgetCardElectricityUsedSubtitle,
                widgetCardElectricityUsedValue,
                widgetCardElectricityEstimatedTitle,
                widgetCardElectricityEstimatedSubtitle,
                widgetCardElectricityEstimatedValue,
                widgetCardElectricityProgress
            )

            // A do-nothing listener makes the container clickable, so taps on it are consumed
            // there rather than passed on.
            expandedContainer.setOnClickListener(::onCardClick)
            // This container ends in presenter.onExpandToggled through reloadSummary; none of
            // these handlers use their view argument.
            expandButtonContainer.setOnClickListener(::onReloadClick)
            detailsButton.setOnClickListener(::onDetailsClick)
        }

        // The attach comes after dynamicViews is assigned, because showWidget reads that list
        // through resetDynamicViews.
        presenter.attachView(this)
    }

    private fun onCardClick(view: View) {
        ignoreClick(view)
    }

    private fun onReloadClick(view: View) {
        reloadSummary(view)
    }

    private fun onDetailsClick(view: View) {
        openDetails(view)
    }

    override fun showOverview(visible: Boolean) {
        viewBinding.expandButtonContainer setVisible visible
    }

    private fun ignoreClick(view: View) {
        // nothing to do here
    }

    private fun reloadSummary(view: View?) {
        presenter.onExpandToggled()
    }

    private fun openDetails(view: View?) {
        presenter.onDetailsClicked()
    }

    override fun showWidget(widget: PowerUsageSummaryWidget) {
        super.showWidget(widget)
        with(viewBinding) {
            // A null left, right or ratio leaves that part of the card showing its previous
            // values.
            widget.left?.let { item ->
                widgetCardElectricityUsedTitle.text = item.title
                widgetCardElectricityUsedSubtitle.text = item.subTitle
                widgetCardElectricityUsedValue.text = formatSplitValue(item.unit, item.valueWhole, item.valueDecimal)
            }
            widget.right?.let { item ->
                widgetCardElectricityEstimatedTitle.text = item.title
                widgetCardElectricityEstimatedSubtitle.text = item.subTitle
                widgetCardElectricityEstimatedValue.text =
                    formatSplitValue(item.unit, item.valueWhole, item.valueDecimal)
            }
            widget.ratio?.let {
                widgetCardElectricityProgress.setProgressAnimated(it)
            }

            resetDynamicViews()
        }
    }

    override fun showSummary(overviewData: PowerUsageAccountSummaryData) {
        setContentVisibility(true)
        // Content is shown even when errorLoading is true; the customer line and account rows then
        // keep their earlier values.
        if (!overviewData.errorLoading) {
            viewBinding.customerTitle.text =
                String.format(
                    viewBinding.root.context.getString(R.string.electricity_widget_customer_number_formatter),
                    overviewData.customerTitle,
                    overviewData.customerNumber
                )
            bindAccountItems(overviewData.items)
        }
    }

    /**
     * showErrorSummary(false) hides only the error container and leaves the content visibility as it is.
     */
    override fun showErrorSummary(error: Boolean) {
        viewBinding.expandedContainerErrorContainer setVisible error
        if (error) {
            setContentVisibility(false)
        }
    }

    override val widgetName = "electricity"

    override fun setExpanded(expanded: Boolean) {
        viewBinding.apply {
            expandedContainer setVisible expanded
            // The label follows the same flag: the hide text while expanded, the show text while
            // collapsed.
            expandToggleText.setText(if (expanded) R.string.electricity_hide else R.string.electricity_show)
        }
    }
}
