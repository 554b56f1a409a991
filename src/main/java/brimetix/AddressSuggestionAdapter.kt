/*
 * Feeds a RecyclerView of address suggestions plus one extra trailing row, and reports each pick
 * through onAddressSelected. Rows before the end show a suggestion with the typed query bolded.
 * The trailing row's look and click target depend on whether the list holds NZ Post results or
 * registry results, and setSuggestions sets that mode together with the list. A registry pick is
 * merged with the NZ Post address picked before it, so an NZ Post pick must come before any
 * registry pick.
 */
package brimetix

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
import nz.co.sydedex.homemoveredesign.brimetix.domain.model.RDAddress

class AddressSuggestionAdapter(
    suggestions: List<RDAddress> = emptyList(),
    initialText: String = "",
    private val onAddressSelected: (RDAddress) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val MANUAL_ENTRY = 0
        private const val FALLBACK_VIEW = 1
    }

    private var suggestions: List<RDAddress> = suggestions
    /**
     * Written by an NZ Post row pick and read by a registry row pick; being lateinit, it must have
     * been set by an earlier NZ Post pick before any registry pick is handled.
     */
    private lateinit var lastSelectedNzPostAddress: RDAddress
    /**
     * Mode flag: true for NZ Post results, false for registry results; it drives the trailing
     * row's layout and how a pick is built.
     */
    private var isNzPostAddress = true
    /**
     * Bolded in each suggestion row, shown in the trailing row and returned as the address on a
     * manual pick, so callers set it before rows are bound.
     */
    var query = initialText

    /**
     * List and mode change together and every row is rebound, since the trailing row's look
     * depends on both.
     */
    fun setSuggestions(addressList: List<RDAddress>,
                       addressType: Boolean
    ) {
        suggestions = addressList
        isNzPostAddress = addressType
        notifyDataSetChanged()
    }

    /**
     * One more than the list, so the trailing row exists even with no suggestions: an empty list
     * gives exactly one row.
     */
    override fun getItemCount(): Int = suggestions.size + 1

    /**
     * With 3 suggestions, positions 0 to 2 are MANUAL_ENTRY rows holding a suggestion and position
     * 3 is the FALLBACK_VIEW trailing row.
     */
    override fun getItemViewType(position: Int): Int =
        if (suggestions.size > position) MANUAL_ENTRY else FALLBACK_VIEW

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == MANUAL_ENTRY) {
            ManualEntryViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(LayoutIds.l, parent, false)
            )
        } else {
            SuggestionViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(LayoutIds.i, parent, false)
            )
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ManualEntryViewHolder -> {
                holder.textView.text = suggestions[position].fullAddress.toBoldSpannable(query)
                // The position is captured at bind time; setSuggestions rebinds every row, so it
                // stays matched to the current list.
                holder.containerView.setOnClickListener { handleSuggestionSelected(position, it) }
            }

            is SuggestionViewHolder -> {


                // Content area shows only for registry results; the divider shows only for NZ Post
                // results once the query has 3 or more characters, so "12" hides it.
                holder.contentView.visibility = if (isNzPostAddress) View.GONE else View.VISIBLE
                holder.divider.visibility = if (query.length >= 3) {
                    if (isNzPostAddress) View.VISIBLE else View.GONE
                } else {
                    View.GONE
                }

                // NZ Post mode: tapping anywhere on the row returns the typed text as a manual
                // address, the "- query" summary shows only when there are suggestions, and the
                // status line picks one of two strings by whether the list is empty.
                if (isNzPostAddress) {
                    holder.itemView.setOnClickListener { notifyManualEntrySelected(it) }
                    holder.summaryView.text = "- $query"
                    setVisible(holder.summaryView, !suggestions.isEmpty())

                    if (suggestions.isEmpty()) {
                        holder.statusView.setText(StringIds.E)
                    } else {
                        holder.statusView.setText(StringIds.a)
                    }
                } else {
                    // Registry mode: only the content area is tappable; it returns the typed text
                    // and relabels the row.
                    holder.contentView.setOnClickListener { notifyFallbackSelected(holder, it) }
                }

            }
        }
    }


    /**
     * NZ Post pick: remembered as is. Registry pick: keeps id and fullAddress of the remembered NZ
     * Post address, takes energy types and ICP identifiers from the registry row, and forces
     * isRegistryMatch to true. Either result is remembered and passed on.
     */
    private fun handleSuggestionSelected(position: Int, view: View) {
        if (isNzPostAddress) {
            lastSelectedNzPostAddress = suggestions[position]
        } else {
            lastSelectedNzPostAddress = RDAddress(
                id = lastSelectedNzPostAddress.id,
                fullAddress = lastSelectedNzPostAddress.fullAddress,
                isRegistryMatch = true,
                energyTypesAvailable = suggestions[position].energyTypesAvailable,
                energyTypesSelected = suggestions[position].energyTypesSelected,
                icpIdentifier = suggestions[position].icpIdentifier,
                gasICPIdentifier = suggestions[position].gasICPIdentifier

            )
        }
        onAddressSelected(lastSelectedNzPostAddress)
    }

    private fun notifyManualEntrySelected(view: View) {
        // Only the trimmed query is set, so " 1 Main St " becomes "1 Main St"; every other field
        // is left to RDAddress's defaults.
        onAddressSelected(RDAddress(fullAddress = query.trim()))
    }

    /**
     * Same result as a manual pick, then swaps the row's two texts for other strings; the cast
     * holds because only the trailing row's holder wires this listener.
     */
    private fun notifyFallbackSelected(holder: RecyclerView.ViewHolder, view: View) {
        onAddressSelected(RDAddress(fullAddress = query.trim()))
        val suggestionVH = holder as SuggestionViewHolder
        suggestionVH.primaryTextView.setText(StringIds.b)
        suggestionVH.secondaryTextView.setText(StringIds.p)
    }


    /**
     * Holder for the trailing row; each view is looked up once here.
     */
    class SuggestionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val summaryView: TextView = itemView.findViewById(IdRes.p)
        val statusView: TextView = itemView.findViewById(IdRes.e)
        val primaryTextView: TextView = itemView.findViewById(IdRes.h1)
        val secondaryTextView: TextView = itemView.findViewById(IdRes.g1)
        val contentView: View = itemView.findViewById(IdRes.f1)
        val divider: View = itemView.findViewById(IdRes.d)

    }

    /**
     * Holder for a suggestion row: a clickable container and the address text.
     */
    class ManualEntryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val containerView: View = itemView.findViewById(IdRes.s1)
        val textView: TextView = itemView.findViewById(IdRes.c)
    }
}
