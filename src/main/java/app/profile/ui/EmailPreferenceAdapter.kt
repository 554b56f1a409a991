/*
 * Lists email preferences as rows with a title and a checkbox, ticking the checkbox from each
 * preference's enabled flag. Rows are inflated once per holder and filled again on each bind.
 */
package app.profile.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.res.R.id as IdRes
import app.res.R.layout as LayoutRes
import nz.co.sydedex.feature.account.profile.account.domain.EmailPreference

class EmailPreferenceAdapter(
    private val preferences: List<EmailPreference>,
) : RecyclerView.Adapter<EmailPreferenceAdapter.EmailPreferenceViewHolder>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): EmailPreferenceViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(LayoutRes.emailPreferenceItem, parent, false)
        return EmailPreferenceViewHolder(view)
    }

    override fun getItemCount() = preferences.size

    override fun onBindViewHolder(holder: EmailPreferenceViewHolder, position: Int) {
        // Set on every bind so a recycled row shows this item's value rather than the one it last
        // held; no listener is attached here, so a tap changes only the view.
        holder.checkBox.isChecked = preferences[position].isEnabled
        holder.titleView.text = preferences[position].title
    }

    class EmailPreferenceViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleView: TextView = itemView.findViewById(IdRes.title)
        val checkBox: CheckBox = itemView.findViewById(IdRes.checkbox)
    }
}
