/*
 * Holds the loading row, whose layout is static, so bind does nothing. create inflates it without
 * attaching it to the parent.
 */
package app.plans.wiring

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.resources.R

class LoadingViewHolder(itemView: View) : BaseViewHolder<LoadingItem>(itemView) {

    override fun bind(item: LoadingItem) {
    }

    companion object {
        fun create(parent: ViewGroup): LoadingViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.listitem_transaction_bills_loading, parent, false)
            return LoadingViewHolder(view)
        }
    }
}
