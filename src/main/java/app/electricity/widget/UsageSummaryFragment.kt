/*
 * Shows a two-sided electricity usage summary with a ratio bar, plus an expandable panel of
 * account rows, and drives both from an injected presenter. bindViews looks up every view, wires
 * the click listeners, injects dependencies and attaches this view to the presenter, so the
 * lateinit view fields are usable only after it runs. The presenter then pushes state back through
 * the PowerUsageView callbacks. showSummaryWidget fills the summary, while setLoading, setError,
 * setEmptyVisible and showAccountSummary switch the expanded panel between loading, error and
 * content. Values are formatted per price unit, as plain strings for account rows or as styled
 * spans for the summary.
 */
package app.electricity.widget

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import app.base.DashboardWidget
import powerusage.PowerUsagePresenter
import powerusage.PowerUsageView
import app.energy.unit.PriceUnit
import app.energy.unit.CurrencySpans.buildCurrency
import app.energy.unit.CurrencySpans.buildUnits
import app.ui.util.fadeIn
import app.ui.util.setProgressAnimated
import app.ui.util.setVisible
import javax.inject.Inject
import app.energy.injection.MeterCallbacks as CurrentBillUsageInjector
import nz.co.sydedex.feature.bills.currentbill.dashboard.domain.PowerUsageSummaryWidget
import nz.co.sydedex.feature.bills.currentbill.dashboard.domain.model.PowerUsageAccountSummaryData
import nz.co.sydedex.feature.bills.currentbill.dashboard.domain.model.PowerUsageAccountSummaryDataItem

class UsageSummaryFragment : DashboardWidget(), PowerUsageView {

    @Inject lateinit var presenter: PowerUsagePresenter

    private lateinit var ratioBar: ProgressBar
    private lateinit var usedTitleTextView: TextView
    private lateinit var estimatedTitleTextView: TextView
    private lateinit var usedSubtitleTextView: TextView
    private lateinit var estimatedSubtitleTextView: TextView
    private lateinit var usedValueTextView: TextView
    private lateinit var estimatedValueTextView: TextView
    private lateinit var expandButtonContainer: View
    private lateinit var expandButton: TextView
    private lateinit var expandedContainer: View
    private lateinit var expandedContainerCustomerTitle: TextView
    private lateinit var expandedContainerItems: ViewGroup
    private lateinit var expandedContainerLoadingBar: View
    private lateinit var expandedContainerErrorContainer: View
    private lateinit var expandedContainerErrorContainerRetryButton: View

    override val widgetName = "electricityAndNaturalGas"

    override fun inflateContent(inflater: LayoutInflater, parent: ViewGroup) {
        inflater.inflate(R.layout.fragment_usage_summary, parent)
    }

    override fun bindViews(view: View) {
        ratioBar = view.findViewById(R.id.usedToEstimatedRatioBar)
        usedTitleTextView = view.findViewById(R.id.usedTitleTextView)
        estimatedTitleTextView = view.findViewById(R.id.estimatedTitleTextView)
        usedSubtitleTextView = view.findViewById(R.id.usedSubtitleTextView)
        estimatedSubtitleTextView = view.findViewById(R.id.estimatedSubtitleTextView)
        usedValueTextView = view.findViewById(R.id.usedValueTextView)
        estimatedValueTextView = view.findViewById(R.id.estimatedValueTextView)
        expandButtonContainer = view.findViewById(R.id.expandButtonContainer)
        expandButton = view.findViewById(R.id.expandButton)
        expandedContainer = view.findViewById(R.id.expandedContainer)
        expandedContainerCustomerTitle = view.findViewById(R.id.customerTitle)
        expandedContainerItems = view.findViewById(R.id.itemsContainer)
        expandedContainerLoadingBar = view.findViewById(R.id.loadingBar)
        expandedContainerErrorContainer = view.findViewById(R.id.errorContainer)
        expandedContainerErrorContainerRetryButton = view.findViewById(R.id.errorRetry)

        expandedContainer.setOnClickListener { onExpandedContainerClick(it) }
        expandButtonContainer.setOnClickListener { onExpandButtonClick(it) }
        expandedContainerErrorContainerRetryButton.setOnClickListener { onRetryClick(it) }

        // Injection and attach come after every view field is set, so callbacks the presenter
        // makes during attachView can already reach the views. presenter must be set by this
        // point, because reading an unset lateinit property throws.
        injectDependencies(view.context)
        presenter.attachView(this)
    }

    override fun refreshData() {
        presenter.detachView()
    }

    override fun onPrimaryAction() {
        super.onPrimaryAction()
        presenter.load()
    }

    override fun onSecondaryAction() {
        presenter.retry()
    }

    override fun showSummaryWidget(model: PowerUsageSummaryWidget) {
        // Each side and the ratio are optional, and a null part leaves whatever that part showed
        // before untouched.
        markInitialized()

        model.left?.let { item ->
            usedTitleTextView.text = item.title
            usedSubtitleTextView.text = item.subTitle
            usedValueTextView.text =
                formatStyledValue(item.unit, item.valueWhole, item.valueDecimal)
        }
        model.right?.let { item ->
            estimatedTitleTextView.text = item.title
            estimatedSubtitleTextView.text = item.subTitle
            estimatedValueTextView.text =
                formatStyledValue(item.unit, item.valueWhole, item.valueDecimal)
        }
        model.ratio?.let { ratio ->
            ratioBar.setProgressAnimated(ratio)
        }

        // Runs after all texts and the ratio are set, so every summary view fades in for each model
        // shown.
        resetViews()
    }

    /**
     * Whatever the flag, the error view, the customer title and the item rows are hidden; only the
     * loading bar follows isLoading.
     */
    override fun setLoading(isLoading: Boolean) {
        expandedContainerLoadingBar.setVisible(isLoading)
        setError(false)
        setExpandedContentVisible(false)
    }

    override fun setError(error: Boolean) {
        expandedContainerErrorContainer.setVisible(error)
        // Hiding the error does not bring the content back; only showAccountSummary makes the
        // title and rows visible again.
        if (error) {
            setExpandedContentVisible(false)
        }
    }

    override fun setContentVisible(visible: Boolean) {
        expandButtonContainer.setVisible(visible)
    }

    /**
     * Shows or hides the whole expanded panel and switches the expand button label between
     * hide-all and see-all to match.
     */
    override fun setEmptyVisible(visible: Boolean) {
        expandedContainer.setVisible(visible)
        expandButton.setText(
            if (visible) R.string.view_account_hide_all_accounts
            else R.string.view_account_see_all_accounts,
        )
    }

    override fun showAccountSummary(overviewData: PowerUsageAccountSummaryData) {
        // The title and rows are made visible even when errorLoading is set, and in that case they
        // keep whatever they showed before.
        setExpandedContentVisible(true)
        if (!overviewData.errorLoading) {
            // The customer info string is used as a format pattern, with the title and the number
            // as its two arguments.
            expandedContainerCustomerTitle.text =
                expandedContainerCustomerTitle.resources
                    .getString(R.string.power_usage_customer_info)
                    .format(overviewData.customerTitle, overviewData.customerNumber)
            renderItems(overviewData.items)
        }
    }

    private fun renderItems(items: List<PowerUsageAccountSummaryDataItem>) {
        // An empty list returns before removeAllViews, so rows from an earlier call stay on
        // screen.
        if (items.isEmpty()) return
        expandedContainerItems.removeAllViews()
        val marginTop =
            expandedContainerItems.resources.getDimension(R.dimen.view_account_details_item_margin)
        val ctx = expandedContainerItems.context ?: return
        var last: View? = null
        for (item in items) {
            // attachToRoot is false, so the row is returned unattached and can be added with its
            // own layout params.
            val view = LayoutInflater.from(ctx).inflate(
                R.layout.view_account_details_item, expandedContainerItems, false
            )
            // A fresh id is needed because the next row's BELOW rule refers to this row by its id.
            view.id = View.generateViewId()

            view
                .findViewById<TextView?>(R.id.view_account_item_title)
                ?.text = item.title

            view.findViewById<TextView?>(R.id.view_account_item_value)?.text =
                formatValue(item.unit, item.value)

            // Every item after the first is stacked below the previous one.
            if (last != null) {
                val viewGroupParams =
                    RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                    )
                viewGroupParams.addRule(RelativeLayout.BELOW, last.id)
                viewGroupParams.topMargin = marginTop.toInt()
                expandedContainerItems.addView(view, viewGroupParams)
            } else {
                expandedContainerItems.addView(view)
            }
            last = view
        }
    }

    private fun setExpandedContentVisible(visible: Boolean) {
        // INVISIBLE keeps the views' space in the layout, so the panel does not resize while
        // loading or showing an error.
        val views = setOf(expandedContainerCustomerTitle, expandedContainerItems)
        for (it in views) {
            it.visibility = if (visible) View.VISIBLE else View.INVISIBLE
        }
    }

    /**
     * Dollar values put the symbol in front and power values put it after, so a value of 12.50
     * becomes the symbol followed by 12.50, or 12.50 followed by the symbol; any other unit yields
     * an empty string.
     */
    private fun formatValue(unitString: String, value: String): String {
        val unit = PriceUnit.fromKey(unitString)
        return when (unit) {
            PriceUnit.DOLLAR -> "${unit.symbol}$value"
            PriceUnit.POWER -> "$value${unit.symbol}"
            else -> ""
        }
    }

    /**
     * Follows the same unit rule as formatValue, but passes the whole and decimal parts separately
     * to the span builders; any other unit yields an empty span.
     */
    private fun formatStyledValue(
        unitString: String,
        valueWhole: String,
        valueDecimal: String,
    ): Spannable {
        val unit = PriceUnit.fromKey(unitString)
        return when (unit) {
            PriceUnit.DOLLAR -> buildCurrency(unit.symbol, valueWhole, valueDecimal)
            PriceUnit.POWER -> buildUnits(valueWhole, valueDecimal, unit.symbol)
            else -> SpannableString.valueOf("")
        }
    }

    private fun resetViews() {
        val views =
            setOf(
                usedTitleTextView,
                estimatedTitleTextView,
                usedSubtitleTextView,
                estimatedSubtitleTextView,
                usedValueTextView,
                estimatedValueTextView,
                ratioBar,
            )
        for (view in views) {
            fadeIn(view)
        }
    }

    /**
     * Only asks the presenter to refresh; the panel itself is shown or hidden through
     * setEmptyVisible, not here.
     */
    private fun onExpandButtonClick(view: View) {
        presenter.refresh()
    }

    private fun onRetryClick(view: View) {
        presenter.clear()
    }

    /**
     * Having a listener makes the panel clickable, so taps on it are taken here and do nothing.
     */
    private fun onExpandedContainerClick(@Suppress("UNUSED_PARAMETER") view: View) {
        // Nothing
    }

    private fun injectDependencies(context: Context) {
        // The check skips injection when presenter is already set, so a second bindViews on the
        // same instance does not inject again. The application context must implement the injector
        // interface, or the cast throws ClassCastException.
        if (!::presenter.isInitialized) {
            (context.applicationContext as CurrentBillUsageInjector).attachDisplay(this)
        }
    }
}
