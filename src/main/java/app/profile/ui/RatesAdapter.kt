/*
 * Shows a fixed list of rate name and value rows in a RecyclerView. Rows that have extra text show
 * an info icon, and tapping it opens an info overlay on the hosting activity.
 */
package app.profile.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import nz.co.brarora.appcommons.ui.infooverlay.showInfoOverlay

import profile.R

class RatesAdapter(private val rates: List<RateItem>) :
        RecyclerView.Adapter<RatesAdapter.RateViewHolder>() {

    /**
     * One row of the list; hasInfo alone does not show the info icon.
     */
    data class RateItem(
            val name: String,
            val value: String,
            val hasInfo: Boolean = false,
            val infoTitle: String? = null,
            val infoDescription: String? = null
    )

    class RateViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameText: TextView = view.findViewById(R.id.label)
        val valueText: TextView = view.findViewById(R.id.value)
        val infoIcon: ImageView = view.findViewById(R.id.info_icon)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RateViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.list_item_profile_rate, parent, false)
        return RateViewHolder(view)
    }

    override fun onBindViewHolder(holder: RateViewHolder, position: Int) {
        val item = rates[position]
        holder.nameText.text = item.name
        holder.valueText.text = item.value

        // Example: with hasInfo true and only infoTitle set, the icon shows; with hasInfo true and
        // both texts null or empty, it is hidden. The else branch resets visibility because
        // holders are recycled.
        if (item.hasInfo && ((!item.infoDescription.isNullOrEmpty()) || (!item.infoTitle.isNullOrEmpty()))) {
            holder.infoIcon.visibility = View.VISIBLE
            holder.infoIcon.setOnClickListener { showRateInfo(holder, item) }
        } else {
            holder.infoIcon.visibility = View.GONE
        }
    }

    override fun getItemCount(): Int = rates.size

    private fun showRateInfo(holder: RateViewHolder, item: RateItem) {
        // The cast requires the icon's context to be an AppCompatActivity; any other context
        // throws ClassCastException. Null title or description becomes an empty string for the
        // overlay.
        val activity = holder.infoIcon.context as AppCompatActivity
        activity.showInfoOverlay(
                item.infoTitle.orEmpty(),
                item.infoDescription.orEmpty()
        )
    }
}
