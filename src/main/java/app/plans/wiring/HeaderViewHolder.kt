/*
 * Holds one section-heading row and copies the item's title into its text view on every bind.
 * create inflates the header layout against the parent without attaching it, because RecyclerView
 * adds the view itself.
 */
package app.plans.wiring

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.resources.R

class HeaderViewHolder(itemView: View) : BaseViewHolder<HeaderItem>(itemView) {
    private val titleView = itemView.findViewById<TextView>(R.id.billTransactionHeaderTitle)

    override fun bind(item: HeaderItem) {
        titleView.text = item.title
    }

    companion object {
        fun create(parent: ViewGroup): HeaderViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.listitem_transaction_bills_header, parent, false)
            return HeaderViewHolder(view)
        }
    }
}
