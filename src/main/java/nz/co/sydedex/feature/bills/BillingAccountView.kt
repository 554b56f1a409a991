/*
 * Selectable card for one billing account. Styled attributes are read once when the view is built,
 * before the layout is inflated into this frame. bind then fills in the name, customer number and
 * agreements, chooses selected or unselected styling and fades the content in. Title and subtitle
 * colours are kept as resource IDs and resolved on every bind, while the background colours are
 * resolved to colour values up front.
 */
package nz.co.sydedex.feature.bills

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import app.ui.util.fadeIn

import bills.ui.renderAgreements

import billsres.DefaultRes
import billsres.R.dimen as DimenRes
import billsres.R.id as IdRes
import billsres.R.layout as LayoutRes
import billsres.StyleableRes

import nz.co.sydedex.feature.bills.domain.model.BillingAccount

class BillingAccountView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * These are looked up on first use, so they resolve only after inflateContent has run in init.
     */
    val title by lazy { findViewById<TextView>(IdRes.title) }
    val subtitle by lazy { findViewById<TextView>(IdRes.subtitle) }
    private val addressesContainer by lazy { findViewById<ViewGroup>(IdRes.addressesContainer) }
    private val selectionTick: ImageView by lazy { findViewById(IdRes.selectionTick) }

    private var agreementLayout: Int = DefaultRes.agreementLayout

    /**
     * These hold colour values, not resource IDs. They stay 0 when the view is built without
     * attributes.
     */
    private var unselectedColor = 0
    private var selectedColor = 0
    private var titleColor: Int = DefaultRes.textColor
    private var subtitleColor: Int = DefaultRes.textColor
    private var agreementStyle: Int = DefaultRes.textColor
    private var spacingPx = 0

    init {
        readDimensions()
        readAttributes(attrs)
        inflateContent()
    }

    private fun readAttributes(attrs: AttributeSet?) {
        if (attrs != null) {
            val ta = context.obtainStyledAttributes(attrs, StyleableRes.billingAccountView)
            // Each getResourceId call falls back to its DefaultRes value when the attribute is not
            // set in XML.
            unselectedColor = ContextCompat.getColor(context, ta.getResourceId(StyleableRes.unselectedColor, DefaultRes.unselectedBackground))
            selectedColor = ContextCompat.getColor(context, ta.getResourceId(StyleableRes.selectedColor, DefaultRes.selectedBackground))
            agreementLayout = ta.getResourceId(StyleableRes.agreementLayout, DefaultRes.agreementLayout)
            titleColor = ta.getResourceId(StyleableRes.titleColor, DefaultRes.textColor)
            subtitleColor = ta.getResourceId(StyleableRes.subtitleColor, DefaultRes.textColor)
            agreementStyle = ta.getResourceId(StyleableRes.agreementStyle, DefaultRes.textColor)
            // Returns the TypedArray to the system pool, so it must not be used after this line.
            ta.recycle()
        }
    }

    private fun readDimensions() {
        spacingPx = context.resources.getDimensionPixelSize(DimenRes.spacing)
    }

    private fun inflateContent() {
        View.inflate(context, LayoutRes.billingAccountView, this)
    }

    fun bind(billingAccount: BillingAccount, showAsSelected: Boolean?) {
        title.text = billingAccount.name
        title.setTextColor(ContextCompat.getColor(context, titleColor))
        subtitle.text = billingAccount.customerNumber
        subtitle.setTextColor(ContextCompat.getColor(context, subtitleColor))

        // A non-null argument overrides the account's own flag. For example, bind(account with
        // isSelected true, false) draws the unselected state.
        val shouldShowAsSelected = showAsSelected ?: billingAccount.isSelected
        if (shouldShowAsSelected) {
            selectionTick.visibility = View.VISIBLE
            setBackgroundColor(selectedColor)
        } else {
            setBackgroundColor(unselectedColor)
            // INVISIBLE rather than GONE keeps the tick's space, so the text does not shift
            // between states.
            selectionTick.visibility = View.INVISIBLE
        }

        addressesContainer.renderAgreements(
            billingAccount.agreements,
            agreementLayout,
            agreementStyle
        )

        // Each fade lasts 200 ms and they start 50 ms apart, so they finish at 200, 250 and 300
        // ms.
        fadeIn(title, duration = 200)
        fadeIn(subtitle, duration = 200, delay = 50)
        fadeIn(addressesContainer, duration = 200, delay = 100)
    }
}
