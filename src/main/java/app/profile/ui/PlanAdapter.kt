/*
 * Binds one row per plan: its name, a supply icon, a divider between rows, an expandable area with
 * applied discounts and a footer, and a grid of rates. Discounts and rates go to nested adapters,
 * DiscountAdapter and RatesAdapter, created anew on every bind, while the holder sets up their
 * layout managers once. Which discount views are visible depends on the error flag and on whether
 * the list is empty.
 */
package app.profile.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.res.R.drawable as DrawableRes
import app.res.R.id as IdRes
import app.res.R.layout as LayoutRes
import app.ui.util.setVisible
import nz.co.brarora.appcommons.network.model.SupplyType
import nz.co.brarora.appcommons.ui.dropdown.DropDownView
import nz.co.sydedex.feature.account.profile.account.domain.Plan

class PlanAdapter(
    private val plans: List<Plan>,
    private val footerText: String?
) : RecyclerView.Adapter<PlanAdapter.PlanViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlanViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(LayoutRes.planItem, parent, false)
        return PlanViewHolder(view)
    }

    override fun getItemCount() = plans.size

    override fun onBindViewHolder(holder: PlanViewHolder, position: Int) {
        val plan = plans[position]
        holder.planNameView.text = plan.planName
        // The first row gets no divider, so dividers appear only between plans.
        holder.dividerView.visibility = if (position == 0) View.GONE else View.VISIBLE

        // Any other supply type leaves the icon unchanged on this bind.
        when (plan.supplyTypeEnum) {
            SupplyType.ELECTRICITY -> holder.supplyIconView.setImageResource(DrawableRes.icElectricity)
            SupplyType.NATURAL_GAS -> holder.supplyIconView.setImageResource(DrawableRes.icNaturalGas)
            SupplyType.LPG -> holder.supplyIconView.setImageResource(DrawableRes.icLpg)
            else -> { }
        }
        if (plan.isExtendedView) {
            holder.expandableView.setExpandable(true)
            // Nothing in this block runs when appliedDiscounts is null, so the error, discount and
            // footer views keep whatever visibility they last had.
            plan.appliedDiscounts?.run {
                val isDiscountError = discountsIsError
                holder.errorView.setVisible(isDiscountError)
                holder.discountsList.setVisible(!isDiscountError)
                holder.discountTitleView.text = title
                holder.discountTitleView.setVisible(true)
                // With an error, the error view and title show and the list stays hidden; without
                // one, an empty list hides both title and list, leaving none of the section
                // visible.
                if (!isDiscountError) {
                    if (discounts.isNotEmpty()) {
                        holder.discountsList.adapter = DiscountAdapter(discounts)
                    } else {
                        holder.discountTitleView.setVisible(false)
                        holder.discountsList.setVisible(false)
                    }
                }
                // footerText is shared by all plans, so every extended plan that has discounts
                // shows the same footer text.
                if (footerText.isNullOrEmpty().not()) {
                    holder.footerView.visibility = View.VISIBLE
                    holder.footerView.text = footerText
                } else {
                    holder.footerView.visibility = View.GONE
                }
            }
        } else {
            holder.expandableView.setExpandable(false)
        }

        plan.rates?.let { rateList ->
            val rates = rateList.map { rate ->
                RatesAdapter.RateItem(rate.name, rate.fullValue)
            }.toMutableList()
            // When the plan has a profile, it goes first, so rates A and B become profile, A, B in
            // the grid; planProfileTitle must then be non-null or the !! throws.
            plan.planProfile?.let {
                val planProfileTitle = plan.planProfileTitle!!
                rates.add(
                    0,
                    RatesAdapter.RateItem(
                        planProfileTitle,
                        it,
                        true,
                        plan.planProfileInfo?.title,
                        plan.planProfileInfo?.description
                    )
                )
            }
            // With no rates the adapter is cleared, so a recycled row does not show another plan's
            // rates.
            holder.ratesList.adapter = RatesAdapter(rates)
        } ?: run { holder.ratesList.adapter = null }

    }

    class PlanViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val planNameView: TextView = itemView.findViewById(IdRes.planName)
        val supplyIconView: ImageView = itemView.findViewById(IdRes.supplyIcon)
        val dividerView: View = itemView.findViewById(IdRes.planDivider)
        private val subtitleView: TextView = itemView.findViewById(IdRes.planSubtitle)

        val errorView: View = itemView.findViewById(IdRes.discountsError)
        val discountTitleView: TextView = itemView.findViewById(IdRes.discountsTitle)
        val discountsList: RecyclerView = itemView.findViewById(IdRes.discountsList)
        internal val expandableView: DropDownView = itemView.findViewById(IdRes.planDropDown)

        val ratesList: RecyclerView = itemView.findViewById(IdRes.ratesList)

        val footerView: TextView = itemView.findViewById(IdRes.footer)

        /**
         * Discounts stack in one vertical column and rates fill a two-column grid; both are set
         * once per holder here, not on each bind.
         */
        init {
            val linearLayoutManager = LinearLayoutManager(discountsList.context).apply {
                orientation = LinearLayoutManager.VERTICAL
            }
            discountsList.layoutManager = linearLayoutManager
            ratesList.layoutManager = GridLayoutManager(ratesList.context, 2)
        }

    }
}
