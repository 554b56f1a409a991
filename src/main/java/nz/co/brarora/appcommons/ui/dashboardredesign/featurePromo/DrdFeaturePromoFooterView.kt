/*
 * Inflates the footer layout into itself, finds its call-to-action button, and forwards that
 * button's clicks to a callback the owner can set or clear at any time. The label text is passed
 * straight through to the button.
 */
package nz.co.brarora.appcommons.ui.dashboardredesign.featurePromo

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import nz.co.brarora.appcommons.ui.dashboardredesign.DrdActionButton
import res.R.id as ResId
import res.R.layout as ResLayout
internal class DrdFeaturePromoFooterView @JvmOverloads constructor(
        context: Context,
        attributeSet: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attributeSet, defStyleAttr) {

    private val actionButton: DrdActionButton
    /**
     * Stays null until setCtaOnClickCallback is called, so clicks before then do nothing. The
     * listener reads this field on each click, so a replacement takes effect without registering
     * the listener again.
     */
    private var onClickCallback: (() -> Unit)? = null

    init {
        // Must run before findViewById, because the button exists only after the layout is
        // inflated into this view.
        LayoutInflater.from(context).inflate(ResLayout.drdFeaturePromoFooterView, this)
        actionButton = findViewById(ResId.drdFeaturePromoCta)

        with(actionButton) {
            visibility = View.VISIBLE

            setEventListener(object : DrdActionButton.EventListener {
                override fun onActionClick(view: DrdActionButton) {
                    // Invoke callback
                    onClickCallback?.invoke()
                }
            })
        }
    }

    companion object {
        private val logTag = DrdFeaturePromoFooterView::class.simpleName.toString()
    }

    /**
     * Sets the callback to invoke when the call to action button has been clicked.
     */
    fun setCtaOnClickCallback(callback: (() -> Unit)?) {
        // Passing null clears the callback, so later clicks are ignored.
        onClickCallback = callback
    }

    /**
     * Sets the label to display on the call to action button.
     */
    fun setCtaLabel(value: String) = actionButton.setControlLabel(value)
}
