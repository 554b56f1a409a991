/*
 * Builds one payment option row and fills it from a PaymentOptionViewModel: icon, title, subtitle,
 * description, divider and tap handler. The child views are looked up once when the holder is
 * created. bind can run many times as RecyclerView reuses the holder, so each call sets every view
 * again and leaves nothing over from the previous item.
 */
package app.billing.ui

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import ck.R.drawable as IconRes
import ck.R.id as IdRes
import ck.R.layout as LayoutRes
/**
 * The row is inflated with attachToRoot false because RecyclerView adds the view to its parent
 * itself.
 */
class PaymentOptionViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(LayoutRes.paymentOptionItem, parent, false)
) {

    private val iconView = itemView.findViewById<ImageView>(IdRes.paymentOptionIcon)
    private val titleView = itemView.findViewById<TextView>(IdRes.paymentOptionTitle)
    private val subTitleView = itemView.findViewById<TextView>(IdRes.paymentOptionSubtitle)
    private val descView = itemView.findViewById<TextView>(IdRes.paymentOptionDesc)
    private val divider = itemView.findViewById<View>(IdRes.divider)

    fun bind(paymentOptionViewModel: PaymentOptionViewModel) {
        iconView.setImageResource(paymentOptionViewModel.iconRes)
        if (paymentOptionViewModel.shouldShowTick) {
            val icon = ContextCompat.getDrawable(itemView.context, IconRes.tick)
            // If the tick drawable cannot be loaded, this plain title is shown with no padding.
            var title = SpannableString(paymentOptionViewModel.title)
            if (icon != null) {
                // ImageSpan draws the drawable within its bounds, so without this line the tick
                // would take no space.
                icon.setBounds(0, 0, icon.intrinsicWidth, icon.intrinsicHeight)
                val index = paymentOptionViewModel.title.length
                // For the title "Card" (length 4), the text becomes "Card  " (length 6). The span
                // covers [5, 6), so only the second space is replaced by the tick and the first
                // space stays as a gap.
                title = SpannableString(paymentOptionViewModel.title + "  ")
                title.setSpan(ImageSpan(icon, ImageSpan.ALIGN_BASELINE), index + 1, title.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            }
            titleView.text = title
        } else {
            titleView.text = paymentOptionViewModel.title
        }
        subTitleView.text = paymentOptionViewModel.subtitle
        descView.text = paymentOptionViewModel.desc
        divider.visibility = if (paymentOptionViewModel.shouldShowDivider) {
            View.VISIBLE
        } else {
            View.GONE
        }

        // The listener is replaced on every bind. When itemClickListener is null, the row still
        // takes taps but they do nothing.
        itemView.setOnClickListener {
            paymentOptionViewModel.itemClickListener?.invoke()
        }
    }

}
