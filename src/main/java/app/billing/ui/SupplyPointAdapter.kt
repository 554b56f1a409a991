/*
 * Keeps its own copy of the given names and one selected position shared by all rows. Binding
 * marks the row whose position equals selectedPosition. A tap stores the tapped row's position,
 * redraws every row so the previous mark clears, then reports the position and name to the
 * listener.
 */
package app.billing.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.R

/**
 * A list of names to pick one from (the bank picker), with the picked row marked. A tap reports
 * the row's position and name.
 */
class SupplyPointAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items = mutableListOf<String>()
    /**
     * -1 matches no row, so nothing is marked. setSupplyPoints leaves this unchanged, so after a
     * new list is set the same index stays marked if that row exists.
     */
    var selectedPosition: Int = -1
    private var onItemSelected: ((Int, String) -> Unit)? = null

    fun setSupplyPoints(supplyPoints: List<String>) {
        items.clear()
        items.addAll(supplyPoints)
        notifyDataSetChanged()
    }

    fun setOnItemSelectedListener(listener: ((Int, String) -> Unit)?) {
        onItemSelected = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_supply_point, parent, false)
        return ItemViewHolder(view)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ItemViewHolder).bind(items[position], position == selectedPosition)
    }

    private inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val container: View = itemView.findViewById(R.id.supply_point_container)
        private val labelText: TextView = itemView.findViewById(R.id.supply_point_label)
        private val selectedIndicator: View = itemView.findViewById(R.id.supply_point_selected)

        fun bind(item: String, isSelected: Boolean) {
            labelText.text = item
            selectedIndicator.visibility = if (isSelected) View.VISIBLE else View.INVISIBLE
            // Set again on every bind, so a recycled row reports its current item, not the one it
            // showed before.
            container.setOnClickListener {
                // Read when tapped rather than captured at bind, since the row may have moved
                // since it was bound.
                selectedPosition = bindingAdapterPosition
                notifyDataSetChanged()
                onItemSelected?.invoke(selectedPosition, item)
            }
        }
    }
}
