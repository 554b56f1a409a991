/*
 * Shows a bill summary card on the redesigned dashboard, with an injected presenter that calls
 * back into showSummary or showError. Construction injects dependencies through the application
 * context, attaches the view and requests the summary, and only then sets the retry and refresh
 * handlers. showSummary uses the model's overdue flag to choose colours, backgrounds, the warning
 * icon and which of the two action buttons is shown, and it sends link, button, title and card
 * taps back to the presenter. showError removes the card and title tap handlers again.
 */
package nz.co.sydedex.feature.bills.summary.dashboardredesign.ui

import dashboardwidget.DashboardWidgetBinder as DRDBillSummaryWidgetInjector

import app.accountoverview.AccountOverviewDataSource
import android.content.Context
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import bills.summary.BillSummaryPresenter
import bills.summary.BillSummaryView
import errors.ApiError
import javax.inject.Inject
import nz.co.brarora.appcommons.ui.dashboardredesign.DashboardRDWidgetView
import nz.co.brarora.appcommons.ui.dashboardredesign.DrdActionButton
import nz.co.sydedex.feature.bills.summary.dashboardredesign.domain.DRDBillSummaryModel
import resources.R
import app.ui.util.getColor
import app.ui.util.setStyledText

/**
 * The Dashboard Redesign Bill Summary widget view
 */
class DRDBillSummaryWidgetView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) :
    DashboardRDWidgetView(context, attrs, defStyleAttr), BillSummaryView {

    /**
     * Used only to supply the customer number for analytics.
     */
    @Inject
    lateinit var accountOverviewProvider: AccountOverviewDataSource

    @Inject
    lateinit var presenter: BillSummaryPresenter

    private val amountTitlesView = findViewById<TextView>(R.id.currentBalance)

    private val totalAmountView = findViewById<TextView>(R.id.totalAmount)

    private val descriptionView = findViewById<TextView>(R.id.description)

    private val widgetButton = findViewById<DrdActionButton>(R.id.widget_button)

    private val alternateButton = findViewById<DrdActionButton>(R.id.alternate_button)

    private val discountTag = findViewById<TextView>(R.id.discounts_included_text)

    private val backgroundLayout = findViewById<FrameLayout>(R.id.status_background)

    private val statusIcon = findViewById<ImageView>(R.id.status_icon)

    private val warningIcon = findViewById<ImageView>(R.id.exception_sign)

    override val layoutId: Int
        get() = R.layout.ck_drd_bill_summary_widget
    override fun getAnalyticsWidgetName(): String = "billSummary"
    /**
     * Gives null when switchData is null, so analytics then carries no customer number.
     */
    override fun getAnalyticsCustomerNumber(): String? = accountOverviewProvider.switchData?.customerNumber

    init {
        // Must run before any presenter use, because reading an uninitialised lateinit property
        // throws.
        injectDependencies(context)
        presenter.attachView(this)
        presenter.getDRDBillSummary(true)

        this.setOnRetryClickListener(presenter::onRetry)

        this.setOnRefreshClickListener(presenter::onRefresh)

        errorLayoutTitle?.setTextColor(getColor(R.color.drdErrorHeader))
        errorText?.setTextColor(getColor(R.color.drdErrorText))

        // The error views are nullable, so this styling is skipped when the retry button is
        // absent.
        drdRetryButton?.apply {
            applyStyleAttributes(R.style.DRD_ContinueButton)
            setControlLabel(context.getString(R.string.bill_summary_retry_button_text))
        }
    }

    override fun showError(error: ApiError?) {
        super.showError(error)
        // These handlers were set by showSummary, so clearing them stops taps on the error card
        // from still opening details or bills.
        setOnWidgetClickListener(null)
        setTitleClickListener(null)

        // A null error still runs the base handling and clears the handlers, but the previous
        // background drawable stays.
        if (error != null) {
            backgroundLayout.setBackgroundResource(R.drawable.ck_drd_card_error_background)
        }
    }

    override fun showSummary(result: DRDBillSummaryModel, isFromCache: Boolean) {
        setOnWidgetClickListener(presenter::onViewDetailsClicked)

        setTitleClickListener(presenter::onViewBillsClicked)

        widgetContainer?.visibility = View.VISIBLE
        titleLayout?.visibility = View.VISIBLE
        errorLayout?.visibility = View.GONE

        discountTag.visibility = if (result.showIncludingDiscounts)
            View.VISIBLE else View.GONE

        // The overdue flag sets the warning icon and alternateButton visible together, and
        // widgetButton takes the opposite state.
        warningIcon.visibility = if (result.isOverdue)
            View.VISIBLE else View.GONE

        alternateButton.visibility = if (result.isOverdue)
            View.VISIBLE else View.GONE

        widgetButton.visibility = if (!result.isOverdue)
            View.VISIBLE else View.GONE

        backgroundLayout.setBackgroundResource(
            if (result.isOverdue)
                R.drawable.ck_drd_card_active_warning_background
            else
                R.drawable.ck_drd_card_active_background,
        )

        // set text colour based on overdue state
        with(getColor(if (result.isOverdue) R.color.drdWarningColor else R.color.drdPrimaryText)) {
            amountTitlesView.setTextColor(this)
            totalAmountView.setTextColor(this)
            descriptionView.setTextColor(this)
        }

        // The widget name and status icon tint use a separate footer colour only when overdue;
        // otherwise they match the body text.
        with(getColor(if (result.isOverdue) R.color.drdWarningFooterText else R.color.drdPrimaryText)) {
            widgetName?.setTextColor(this)
            statusIcon.setColorFilter(this)
        }

        statusIcon.setImageResource(R.drawable.ck_workflow_details)

        // Each title goes on its own line, so ["A", "B"] becomes "A\nB", and an empty list gives
        // empty text.
        amountTitlesView.text = result.totalAmountTitles.joinToString(separator = "\n")

        // totalAmountNzd is substituted into the resource's format placeholder.
        totalAmountView.text = resources.getString(R.string.bill_summary_total_amount)
            .format(result.totalAmountNzd)

        // With substrings, the marked parts become tappable and the tapped value goes to
        // onLinkClicked; with null, the plain description is shown.
        result.descriptionSubstrings?.let { substrings ->
            descriptionView.setStyledText(result.description, substrings) {
                presenter.onLinkClicked(it)
            }
        } ?: run {
            descriptionView.text = result.description
        }

        // Without a LinkMovementMethod, clickable spans in the description do not receive taps.
        descriptionView.movementMethod = LinkMovementMethod.getInstance()

        // the visible button gets the label and click action
        val button: DrdActionButton? = if (widgetButton.isVisible) {
            widgetButton
        } else {
            alternateButton
        }

        button?.apply {
            setControlLabel(result.buttonTitle)
            // The listener is replaced on every showSummary call, so a tap records the latest
            // buttonType name before handing that type to the presenter.
            setOnClickListener {
                trackCtaTap(result.buttonType.name)
                presenter.onButtonClicked(result.buttonType)
            }
        }

        // Results served from cache are not reported as a successful load.
        if (!isFromCache) {
            trackLoadSuccess()
        }

        markSeen()
    }

    private fun injectDependencies(context: Context) {
        // The guard checks only presenter, and the application context must implement the binder
        // interface or the cast throws ClassCastException.
        if (!::presenter.isInitialized) {
            // Inject only if the dependencies are not yet set.
            (context.applicationContext as DRDBillSummaryWidgetInjector).bindView(this)
        }
    }

    companion object {
        private val TAG = DRDBillSummaryWidgetView::class.simpleName.toString()
    }
}
