/*
 * Lists sites in a RecyclerView, marks the row at selectedPosition and forwards row taps to one
 * listener. Callers load the list with setSites and then mark a site with setSelectedSite, which
 * searches the list the adapter currently holds.
 */
package site.switcher

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import alravo.R
import nz.co.sydedex.feature.account.zalmeno.Site

internal class SiteAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val sites = ArrayList<Site>()
    /**
     * Starts at 0, so the first row shows as selected until setSelectedSite finds a match.
     */
    private var selectedPosition: Int = 0
    private var onSiteSelected: ((Site) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        return SiteViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.site_item, parent, false))
    }

    fun setSites(billingAccountSites: List<Site>) {
        sites.clear()
        // Copies the given elements into the adapter's own list, so later changes to the caller's
        // list are not seen here.
        sites.addAll(billingAccountSites)
        notifyDataSetChanged()
    }

    fun setOnSiteClickListener(onSiteSelected: ((Site) -> Unit)?) {
        this.onSiteSelected = onSiteSelected
    }

    fun setSelectedSite(selected: Site) {
        // Finds the first site equal to the one given; when none matches, selectedPosition keeps
        // its previous value.
        run loop@{
            sites.forEachIndexed { index, site ->
                if (site == selected) {
                    selectedPosition = index
                    notifyItemChanged(index)
                    return@loop
                }
            }
        }
    }

    override fun getItemCount(): Int = sites.size

    override fun onBindViewHolder(vh: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates SiteViewHolder.
        val holder = vh as SiteViewHolder

        holder.bind(sites[position], selectedPosition == position, onSiteSelected)
    }

    private class SiteViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val container: View = itemView.findViewById(R.id.siteContainer)
        private val addressView: TextView = itemView.findViewById(R.id.siteAddress)
        private val selectedIndicator: View = itemView.findViewById(R.id.selectedIndicator)

        fun bind(
            item: Site,
            selected: Boolean,
            onSiteSelected: ((Site) -> Unit)?
        ) {

            selectedIndicator.visibility = if (selected) View.VISIBLE else View.INVISIBLE
            addressView.text = item.address

            // The listener is captured when the row is bound, so a listener set later reaches only
            // rows bound after it.
            container.setOnClickListener {
                onSiteSelected?.invoke(item)
            }
        }
    }
}
