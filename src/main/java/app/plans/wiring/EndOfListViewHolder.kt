/*
 * Inflates the end-of-list row for the adapter. The item carries no data, so binding does nothing
 * and the row shows only what its layout defines.
 */
package app.plans.wiring

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import ck.R

class EndOfListViewHolder(itemView: View) :
    BaseViewHolder<EndOfListItem>(itemView) {

    override fun bind(item: EndOfListItem) = Unit

    companion object {
        fun create(parent: ViewGroup): EndOfListViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_end_of_list, parent, false)

            return EndOfListViewHolder(view)
        }
    }
}
