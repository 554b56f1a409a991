/*
 * Custom frame view that inflates a two-text layout into itself and shows a bill detail's title
 * and value. It rebinds every time billDetail is assigned, but only once the layout exists.
 */
package nz.co.sydedex.feature.bills.summary.currentbill

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import nz.co.sydedex.feature.bills.domain.model.Bill
import res.R.id as IdRes
import res.R.layout as LayoutRes
class CurrentBillDetailView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private val labelTextView by lazy { findViewById<TextView>(IdRes.labelText) }
    private val valueTextView by lazy { findViewById<TextView>(IdRes.valueText) }
    /**
     * Guards bindText so the lazy findViewById lookups never run before the layout's children have
     * been added.
     */
    private var inflated = false

    var billDetail: Bill.Detail? = null
        set(value) {
            field = value
            bindText()
        }

    // Runs after the property initializers so the inflated flag is not reset
    init {
        inflateLayout()
    }

    private fun inflateLayout() {
        inflate(context, LayoutRes.currentBillDetail, this)
        inflated = true
        // Binds any detail already set; in the init path billDetail is still null, so this call
        // changes nothing there.
        bindText()
    }

    private fun bindText() {
        // A null detail leaves the previous texts on screen rather than clearing them.
        if (inflated && billDetail != null) {
            labelTextView.text = billDetail?.title
            valueTextView.text = billDetail?.value
        }
    }
}
