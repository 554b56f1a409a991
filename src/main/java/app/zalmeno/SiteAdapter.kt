/*
 * Shows sites as rows with an address, supply-type icons and a selection marker, and passes row
 * taps to a listener. The adapter keeps its own list of sites and the index of the selected one.
 * setSites replaces the list and setSelectedSite moves the index, and onBindViewHolder reads both
 * each time a row is drawn.
 */
package app.zalmeno

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nz.co.brarora.appcommons.network.model.SupplyType
import nz.co.sydedex.feature.account.zalmeno.Site
import resources.R
import app.ui.util.setVisible

internal class SiteAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * A separate list, so changes to the caller's list only show after setSites is called again.
     */
    private val sites = ArrayList<Site>()
    private var onItemClickListener: ((Site) -> Unit)? = null
    /**
     * Starts at 0, so the first row is marked selected until setSelectedSite finds a match.
     */
    private var selectedPosition = 0

    fun setSites(billingAccountSites: List<Site>) {
        sites.clear()
        sites.addAll(billingAccountSites)
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(onItemClickListener: ((Site) -> Unit)?) {
        this.onItemClickListener = onItemClickListener
    }

    fun setSelectedSite(selected: Site) {
        // Compares sites with equals, and if none matches, the index and rows are left unchanged.
        sites.forEachIndexed { index, site ->
            if (site == selected) {
                selectedPosition = index
                notifyItemChanged(index)
                return
            }
        }
    }

    override fun getItemCount(): Int {
        return sites.size
    }

    override fun onBindViewHolder(vh: RecyclerView.ViewHolder, position: Int) {
        (vh as ViewHolder).bind(sites[position], selectedPosition == position, onItemClickListener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        return ViewHolder(LayoutInflater
            .from(parent.context)
            .inflate(R.layout.billing_account_site_view, parent, false))
    }

    private class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val container: View = itemView.findViewById(R.id.container)
        private val addressView: TextView =
            itemView.findViewById(R.id.tv_address)
        private val selectedIndicator: View = itemView.findViewById(R.id.indicator_selected)
        private val naturalGasIcon: View = itemView.findViewById(R.id.icon_ng)
        private val electricityIcon: View = itemView.findViewById(R.id.icon_ele)
        private val lpgIcon: View = itemView.findViewById(R.id.icon_lpg)

        fun bind(item: Site, selected: Boolean, onItemClickListener: ((Site) -> Unit)?) {
            // INVISIBLE keeps the indicator's space in the layout while it is hidden.
            selectedIndicator.visibility = if (selected) View.VISIBLE else View.INVISIBLE
            addressView.text = item.address
            naturalGasIcon.setVisible(item.hasSupplyType(SupplyType.NATURAL_GAS))
            electricityIcon.setVisible(item.hasSupplyType(SupplyType.ELECTRICITY))
            lpgIcon.setVisible(item.hasSupplyType(SupplyType.LPG))
            // The listener is captured at bind time, so a listener set later only reaches rows
            // bound after it.
            container.setOnClickListener { onItemClickListener?.invoke(item) }
        }
    }
}
