/*
 * Lists address suggestions in a RecyclerView with the characters that match initialText shown in
 * bold, and always adds one extra row after them for the not-found message. updateAddresses swaps
 * in a new list and message together and redraws every row. Tapping an address passes it to
 * onAddressSelected, and tapping a link in the message passes its argument to getInTouchClicked.
 * The Context saved while creating rows is reused while binding the message row.
 */
package app.profile

import android.content.Context
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.markup.SpannedTextBuilder
import app.resources.R
import app.ui.util.toBoldSpannable
import com.dynatrace.android.callback.Callback
import nz.co.brarora.appcommons.ui.StyledString
import nz.co.brarora.appcommons.ui.StyledText
import nz.co.sydedex.feature.account.profileenhancement.model.Address
import nz.co.sydedex.feature.account.profileenhancement.model.AddressNotFoundMessage

class AddressSuggestionAdapter(
    suggestions: List<Address> = emptyList(),
    message: AddressNotFoundMessage? = null,
    initialText: String = "",
    val onAddressSelected: (Address) -> Unit,
    val getInTouchClicked: (String) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Set from the parent in onCreateViewHolder and read when binding the message row;
     * RecyclerView creates a holder before it binds it, so the lateinit is set by then.
     */
    private lateinit var context: Context

    private var addresses: List<Address> = suggestions
    private var notFoundMessage: AddressNotFoundMessage? = message
    private lateinit var lastSelectedNzPostAddress: Address
    /**
     * Query whose matching characters are bolded; assigning it does not rebind rows, so visible
     * rows change only on the next bind, for example after updateAddresses.
     */
    var initialText: String = initialText

    /**
     * Replaces the list and the message together and notifies a full change, so every address row
     * and the trailing message row are bound again.
     */
    fun updateAddresses(addressList: List<Address>, notFoundMessage: AddressNotFoundMessage?) {
        addresses = addressList
        this.notFoundMessage = notFoundMessage
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        // View type 0 is an address row and any other value is the message row, which matches
        // getItemViewType.
        return if (viewType == 0) {
            val itemView =
                LayoutInflater.from(parent.context).inflate(R.layout.address_entry, parent, false)
            return AddressViewHolder(itemView)
        } else {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_address_not_found_message, parent, false)
            return NotFoundViewHolder(itemView)
        }
    }

    override fun getItemCount(): Int {
        // One extra slot holds the message row: 3 addresses give 4 items, with positions 0 to 2 as
        // addresses and 3 as the message; an empty list still shows the message row.
        return addresses.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        // Positions below the list size are addresses; the single position equal to the size is
        // the message row.
        if (addresses.size > position) {
            return 0
        }
        return 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is AddressViewHolder) {
            val formattedAddress = addresses[position]
            val fullAddress = formattedAddress.fullAddress

            // Highlight matching chars
            val spannedfullAddress = fullAddress.toBoldSpannable(initialText)

            holder.textView.text = spannedfullAddress
            holder.textView.contentDescription = spannedfullAddress
            // When clicked, the listener reads the current list at the position captured at bind
            // time.
            holder.rowView.setOnClickListener { view ->
                Callback.onClick_enter(view)
                // try/finally keeps the Dynatrace enter and exit calls paired even if
                // onAddressSelected throws.
                try {
                    lastSelectedNzPostAddress = addresses[position]
                    onAddressSelected(lastSelectedNzPostAddress)
                } finally {
                    Callback.onClick_exit()
                }
            }
        } else if (holder is NotFoundViewHolder) {
            // With no message, the title and the description are both set to null and show empty.
            holder.titleView.text = notFoundMessage?.missingFromAddressListTitle
            val builder = SpannedTextBuilder(context).useDefaultCategories()
            val stringList: MutableList<StyledString> = mutableListOf()
            // Each substring is copied with a link action that forwards its argument to
            // getInTouchClicked; the !! throws if that argument is null.
            notFoundMessage?.descriptionSubstrings?.forEach { descriptionSubstring ->
                stringList.add(
                    descriptionSubstring.copy(
                        linkAction = { getInTouchClicked(it!!) }
                    )
                )
            }
            // The builder turns the description plus the linked substrings into styled text.
            holder.descriptionView.text =
                notFoundMessage?.let { message ->
                    builder.buildText(
                        StyledText(
                            message.description,
                            stringList
                        )
                    )
                }
            // this is required to support clicking sections of the text
            holder.descriptionView.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    /**
     * Caches the clickable row and its address text view.
     */
    class AddressViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val rowView: View = view.findViewById(R.id.rowView)
        val textView: TextView = view.findViewById(R.id.textView)
    }

    /**
     * Caches the title and description views of the message row.
     */
    class NotFoundViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleView: TextView = view.findViewById(R.id.titleTextView)
        val descriptionView: TextView = view.findViewById(R.id.descriptionTextView)
    }
}
