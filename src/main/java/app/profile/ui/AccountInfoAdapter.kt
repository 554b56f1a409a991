/*
 * Shows each account info item as a row with a title and a value in a RecyclerView, inflating one
 * row layout per holder and filling its two text views on bind.
 */
package app.profile.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.res.R.id as IdRes
import app.res.R.layout as LayoutRes
import nz.co.sydedex.feature.account.profile.account.domain.AccountInfoItem

class AccountInfoAdapter(
    private val infoList: List<AccountInfoItem>,
) : RecyclerView.Adapter<AccountInfoAdapter.AccountInfoViewHolder>() {

    /**
     * attachToRoot is false because RecyclerView adds the row itself; the parent is still passed
     * so the row's layout params come from it.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AccountInfoViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(LayoutRes.accountInfoItem, parent, false)
        return AccountInfoViewHolder(view)
    }

    override fun getItemCount() = infoList.size

    override fun onBindViewHolder(holder: AccountInfoViewHolder, position: Int) {
        holder.titleView.text = infoList[position].title
        holder.valueView.text = infoList[position].value
    }

    class AccountInfoViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleView: TextView = itemView.findViewById(IdRes.title)
        val valueView: TextView = itemView.findViewById(IdRes.value)
    }
}
