/*
 * Lists properties with an address, a business flag and a nested list of each property's plans.
 * Each bind creates a new PlanAdapter for the property and passes it the footer text that all
 * properties share.
 */
package app.profile.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.res.R.id as IdRes
import app.res.R.layout as LayoutRes
import nz.co.sydedex.feature.account.profile.account.domain.Property

class PropertyAdapter(
    private val properties: List<Property>,
    private val footerText: String?
) : RecyclerView.Adapter<PropertyAdapter.PropertyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PropertyViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(LayoutRes.propertyItem, parent, false)
        return PropertyViewHolder(
            view
        )
    }

    override fun getItemCount() = properties.size

    override fun onBindViewHolder(holder: PropertyViewHolder, position: Int) {
        holder.addressView.text = properties[position].address
        // A new adapter and a new vertical LinearLayoutManager are set on every bind, replacing
        // those of the property the recycled row showed before.
        holder.plansList.adapter = PlanAdapter(properties[position].plans, footerText)
        holder.plansList.layoutManager =
            LinearLayoutManager(holder.itemView.context, RecyclerView.VERTICAL, false)
        // Set on both branches so a recycled row never keeps the previous property's flag.
        holder.businessFlagView.visibility =
            if (!properties[position].showBusinessFlag) View.GONE else View.VISIBLE
    }

    class PropertyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val addressView: TextView = itemView.findViewById(IdRes.address)
        val plansList: RecyclerView = itemView.findViewById(IdRes.plansList)
        val businessFlagView: TextView = itemView.findViewById(IdRes.businessFlag)
    }
}
