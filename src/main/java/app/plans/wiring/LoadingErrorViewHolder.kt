/*
 * Holds the loading-error row, which has no item data to bind. The button does nothing until a
 * listener is supplied through bindClickListener, because bind ignores the item. create inflates
 * the layout without attaching it.
 */
package app.plans.wiring

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.resources.R

class LoadingErrorViewHolder(itemView: View) : BaseViewHolder<LoadingErrorItem>(itemView) {
    private val button = itemView.findViewById<View>(R.id.loadingErrorButton)

    override fun bind(item: LoadingErrorItem) {}

    fun bindClickListener(clickListener: View.OnClickListener) {
        button.setOnClickListener(clickListener)
    }

    companion object {
        fun create(parent: ViewGroup): LoadingErrorViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.listitem_transaction_bills_loading_error, parent, false)
            return LoadingErrorViewHolder(view)
        }
    }
}
