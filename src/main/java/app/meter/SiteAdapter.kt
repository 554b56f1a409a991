/*
 * Shows selectable sites as rows of location text followed by inline electricity and gas icons
 * scaled to the text's line height, with a marker on the selected site. updateSites replaces the
 * whole list and redraws every row. A row tap reaches the listener set by setItemClickListener,
 * together with the position the row was bound at.
 */
package app.meter

import android.annotation.SuppressLint
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.R
import kotlin.math.roundToInt

class SiteAdapter : RecyclerView.Adapter<SiteAdapter.SiteViewHolder>() {
    private var itemClickListener: ((Int, SiteViewModel) -> Unit)? = null
    private val sites: ArrayList<SiteViewModel> = arrayListOf()

    override fun onBindViewHolder(holder: SiteViewHolder, position: Int) {
        // The listener field is read at tap time rather than bind time, so a listener set later
        // still reaches rows that are already bound.
        holder.bind(sites[position]) { itemClickListener?.invoke(position, it) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SiteViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.site_item, parent, false)

        return SiteViewHolder(itemView)
    }

    override fun getItemCount() = sites.size

    @SuppressLint("NotifyDataSetChanged")
    fun updateSites(sites: List<SiteViewModel>) {
        // Copies the entries into the adapter's own list, so later changes to the passed list are
        // not seen until the next call.
        this.sites.clear()
        this.sites.addAll(sites)
        notifyDataSetChanged()
    }

    fun setItemClickListener(listener: ((Int, SiteViewModel) -> Unit)?) {
        this.itemClickListener = listener
    }

    class SiteViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val rowView: View = itemView.findViewById(R.id.site_selection_row)
        private val siteNameText: TextView = itemView.findViewById(R.id.site_name_text)
        private val selectedMarker: View = itemView.findViewById(R.id.chosen_site_icon)

        fun bind(item: SiteViewModel, clickListener: ((SiteViewModel) -> Unit)?) {
            val locationText = SpannableStringBuilder(item.location)
            locationText.append("   ")
            val lineHeight = siteNameText.lineHeight

            if (item.hasElectricity()) {
                ContextCompat.getDrawable(itemView.context, R.drawable.ic_meter_elec)?.run {
                    // Keeps the aspect ratio at line height: a 24x32 drawable with a 48 px line
                    // height becomes 36 px wide.
                    val scaledWidth = (this.intrinsicWidth * (lineHeight / this.intrinsicHeight.toFloat())).roundToInt()
                    this.setBounds(0, 0, scaledWidth, lineHeight)

                    val imageSpan = ImageSpan(this)
                    val startPosition = locationText.length

                    // locationName + " [icon]"
                    locationText.append("   ")
                    // The icon replaces the last of the three spaces added before it, and then
                    // three more spaces follow. For "Home" the electricity icon sits at index 6
                    // and the text grows to length 10.
                    locationText.setSpan(
                        imageSpan, startPosition - 1, startPosition,
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE
                    )
                }
            }

            if (item.hasGas()) {
                ContextCompat.getDrawable(itemView.context, R.drawable.ic_meter_gas)?.run {
                    val scaledWidth = (this.intrinsicWidth * (lineHeight / this.intrinsicHeight.toFloat())).roundToInt()
                    this.setBounds(0, 0, scaledWidth, lineHeight)

                    val imageSpan = ImageSpan(this)

                    // The gas icon replaces the last character, which is the final space of
                    // whichever run of three spaces was appended last.
                    locationText.setSpan(
                        imageSpan, locationText.length - 1, locationText.length,
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE
                    )
                }
            }

            siteNameText.text = locationText
            // INVISIBLE rather than GONE keeps the marker's space, so unselected rows stay
            // aligned.
            selectedMarker.visibility = if (item.isSelected) VISIBLE else INVISIBLE
            rowView.setOnClickListener { view -> onItemClick(clickListener, item, view) }
        }

        private fun onItemClick(clickListener: ((SiteViewModel) -> Unit)?, item: SiteViewModel, view: View) {
            clickListener?.invoke(item)
        }
    }
}
