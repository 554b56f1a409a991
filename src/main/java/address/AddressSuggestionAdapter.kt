/*
 * Shows address suggestions plus one trailing row that offers the typed text itself as the
 * address. getItemCount reserves that extra row, getItemViewType sends positions below
 * suggestions.size to result rows and the last position to the hint row, onCreateViewHolder
 * inflates the layout for that type, and onBindViewHolder fills it. Both row kinds hand the picked
 * Address to onAddressSelected. suggestions and initialText are public vars read only when a row
 * is bound or clicked.
 */
package address

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.util.setVisible
import app.ui.util.toBoldSpannable
import alravo.R.id as IdRes
import alravo.R.layout as LayoutIds
import alravo.R.string as StringIds
import nz.co.sydedex.alravo.brimetix.domain.model.Address

/**
 * Adapter showing address suggestions, followed by an item that lets the user
 * pick the typed text itself as the address.
 */
class AddressSuggestionAdapter(
    var suggestions: List<Address> = emptyList(),
    var initialText: String = "",
    private val onAddressSelected: (Address) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    class SuggestionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The suggestion layout's root must itself be a TextView, since the inflated view is cast
         * directly.
         */
        val addressView: TextView = view as TextView
    }

    class EmptyStateViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val hintView: TextView = view.findViewById(IdRes.addressHint)
        val emptyMessageView: TextView = view.findViewById(IdRes.emptyAddressMessage)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val layoutLocal =
            if (viewType == VIEW_TYPE_RESULTS) LayoutIds.item_address_suggestion else LayoutIds.item_address_hint
        val view =
            LayoutInflater.from(parent.context).inflate(layoutLocal, parent, false)
        return if (viewType == VIEW_TYPE_RESULTS)
            SuggestionViewHolder(view)
        else EmptyStateViewHolder(view)
    }

    /**
     * One more than the suggestions: with three suggestions there are four rows, positions 0 to 2
     * being results and 3 the hint, and an empty list still yields the hint row alone.
     */
    override fun getItemCount() = suggestions.size + 1

    override fun getItemViewType(position: Int) =
        if (suggestions.size > position) VIEW_TYPE_RESULTS else VIEW_TYPE_HINT

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        if (holder is SuggestionViewHolder) {
            holder.addressView.text =
                suggestions[position].fullAddress.toBoldSpannable(initialText)
            holder.addressView.setOnClickListener {
                onAddressSelected(suggestions[position])
            }
        } else if (holder is EmptyStateViewHolder) {
            holder.itemView.setOnClickListener {
                // Only fullAddress is set, taken from the typed text.
                onAddressSelected(Address(fullAddress = initialText))
            }
            // Hidden until at least three characters are typed, so "ab" hides the row and "abc"
            // shows it.
            holder.itemView.setVisible(initialText.length >= 3)
            holder.hintView.text = "- $initialText"
            // The typed-text line shows only beside real suggestions; with none, just the
            // no-results message remains.
            holder.hintView.setVisible(suggestions.isNotEmpty())
            if (suggestions.isEmpty()) {
                holder.emptyMessageView.setText(StringIds.address_no_results)
            } else {
                holder.emptyMessageView.setText(StringIds.address_not_listed)
            }
        }
    }

    companion object {
        const val VIEW_TYPE_RESULTS = 0
        const val VIEW_TYPE_HINT = 1
    }

}
