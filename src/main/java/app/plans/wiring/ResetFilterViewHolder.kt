/*
 * Inflates the reset-filter row and exposes its button's click handling. Binding does nothing
 * because the item holds no data.
 */
package app.plans.wiring

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import ck.R

class ResetFilterViewHolder(itemView: View) :
    BaseViewHolder<ResetFilterItem>(itemView) {

    private val resetFilterButton: View = itemView.findViewById(R.id.reset_filter_button)

    override fun bind(item: ResetFilterItem) = Unit

    /**
     * Only the button gets this listener, not the whole row, and each call replaces the previous
     * listener.
     */
    fun setOnClickListener(onClickListener: View.OnClickListener) {
        resetFilterButton.setOnClickListener(onClickListener)
    }

    companion object {
        fun create(parent: ViewGroup): ResetFilterViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_reset_filter, parent, false)

            return ResetFilterViewHolder(view)
        }
    }
}
