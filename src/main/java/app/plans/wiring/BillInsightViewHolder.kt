/*
 * Renders the "more bill insight" row of the transaction list: a title from the bound item on a
 * rounded, elevated card, whose click goes to an optional callback. The bottom-rounded shape is
 * built once per holder. Each bind then re-applies it inset by the view's padding, and also sets
 * the elevation, outline, click handler and margins. The owning adapter hands over the callback
 * after every bind, so a click uses whatever callback was set most recently.
 */
package app.plans.wiring

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import androidx.appcompat.widget.AppCompatTextView
import app.ui.support.CornerDrawables
import app.ui.support.inset
import ck.R
import logging.Logger

class BillInsightViewHolder(itemView: View) :
    BaseViewHolder<MoreInsightItem>(itemView) {

    /**
     * Built once per holder; bind wraps this shape in an inset instead of changing it.
     */
    private val background: Drawable
    private var onOpenBillInsightListener: (() -> Unit)? = null

    private val titleView = itemView.findViewById<AppCompatTextView>(R.id.more_bill_insight_title)

    init {
        val radius = itemView.resources.getDimension(R.dimen.linear_shadow_corner_radius)
        background = CornerDrawables.applyRoundedBackground(
            Color.parseColor("#F4F4F4"),
            radius,
            CornerDrawables.CornerType.BOTTOM_ONLY
        )
    }

    override fun bind(item: MoreInsightItem) {
        with(itemView) {
            background = this@BillInsightViewHolder.background.inset(paddingLeft, paddingTop, paddingRight, paddingBottom)
            elevation = resources.getDimension(R.dimen.linear_shadow_elevation)
            // Makes the elevation shadow follow the background's bottom-rounded outline rather
            // than the view's rectangle.
            outlineProvider = ViewOutlineProvider.BACKGROUND
            setOnClickListener { onOpenBillInsight(it.context) }
            (layoutParams as ViewGroup.MarginLayoutParams).apply {
                setMargins(0, 0, 0, 48)
                layoutParams = this
            }
        }

        titleView.text = item.label
    }

    private fun onOpenBillInsight(context: Context) {
        Logger.log("onOpenBillInsight")
        onOpenBillInsightListener?.invoke()
    }

    fun setOnOpenBillInsightListener(listener: (() -> Unit)?) {
        this.onOpenBillInsightListener = listener
    }

    companion object {
        fun create(parent: ViewGroup): BillInsightViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_more_bill_insight, parent, false)

            return BillInsightViewHolder(view)
        }
    }
}
