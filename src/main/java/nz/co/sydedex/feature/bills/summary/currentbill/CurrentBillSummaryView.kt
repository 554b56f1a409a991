/*
 * Frame view that inflates a summary layout into itself. Each time billWidget is assigned, it
 * fills in the title, the markup-formatted description, the split amount, the currency sign, the
 * credit marker and the refund note, then fades itself in. Binding is skipped when the widget is
 * null or in message mode, but the fade still runs.
 */
package nz.co.sydedex.feature.bills.summary.currentbill

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import bill.BillWidgetState
import app.markup.MarkupParser
import res.R.id as IdRes
import res.R.layout as LayoutRes
import app.ui.util.fadeIn
import app.ui.util.setVisible

class CurrentBillSummaryView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * inflateLayout touches none of the lazy views below, whose delegates are created only after
     * this block runs.
     */
    init {
        inflateLayout()
    }

    private val titleText by lazy { findViewById<TextView>(IdRes.titleText) }
    private val descriptionText by lazy { findViewById<TextView>(IdRes.descriptionText) }
    private val descriptionRefundText by lazy { findViewById<TextView>(IdRes.descriptionRefundText) }
    private val wholeValueText by lazy { findViewById<TextView>(IdRes.wholeValueText) }
    private val decimalValueText by lazy { findViewById<TextView>(IdRes.decimalValueText) }
    private val currentSignText by lazy { findViewById<TextView>(IdRes.currentSignText) }
    private val inCreditMarker by lazy { findViewById<TextView>(IdRes.inCreditMarker) }

    var billWidget: BillWidgetState? = null
        set(value) {
            field = value
            bindWidget()
        }

    private fun inflateLayout() {
        inflate(context, LayoutRes.currentBillSummary, this)
    }

    private fun bindWidget() {
        // A local copy lets the non-null smart cast hold for the whole block, since billWidget is
        // a mutable var.
        val widget = billWidget
        if (widget != null && !widget.isMessageMode) {
            titleText.text = widget.title
            descriptionText.text = MarkupParser.formatWithThemeColors(widget.description, context)
            wholeValueText.text = widget.valueWhole
            // The decimals get a leading dot, so valueWhole 42 and valueDecimals 50 display as 42
            // and .50.
            decimalValueText.text = ".${widget.valueDecimals}"
            currentSignText.text = widget.currencySign
            // Comparing with true makes a null inCredit hide the marker.
            inCreditMarker.setVisible(widget.inCredit == true)
            inCreditMarker.text = widget.creditTitle
            descriptionRefundText.setVisible(widget.isRefundInProgress)
            descriptionRefundText.text = widget.refundInProgressText
        }

        // Runs on every assignment, including those that left the texts unchanged.
        fadeIn()
    }
}
