/*
 * Lists discounts in a RecyclerView as one text row each, showing the discount's full name;
 * PlanAdapter creates it for a plan's applied discounts.
 */
package app.profile.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.res.R.id as IdRes
import app.res.R.layout as LayoutRes
import nz.co.sydedex.feature.account.profile.account.domain.Discount

class DiscountAdapter(
    private val discounts: List<Discount>,
) : RecyclerView.Adapter<DiscountAdapter.DiscountViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DiscountViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(LayoutRes.discountItem, parent, false)
        return DiscountViewHolder(
            view
        )
    }

    override fun getItemCount() = discounts.size

    override fun onBindViewHolder(holder: DiscountViewHolder, position: Int) {
        // The adapter has no way to replace its list, so new data needs a new adapter.
        holder.nameView.text = discounts[position].fullName
    }

    class DiscountViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameView: TextView = itemView.findViewById(IdRes.discountName)
    }
}
