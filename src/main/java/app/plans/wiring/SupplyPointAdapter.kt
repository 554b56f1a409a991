/*
 * Shows a list of filter entries with exactly one row marked selected by a visible indicator.
 * Callers fill the list with setSupplyPoints, register a click callback, and move the mark with
 * selectItem. A click only reports the tapped item to the callback and never changes the selection
 * by itself. The selected index is kept in the adapter and compared with each position as rows are
 * bound.
 */
package app.plans.wiring

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.transactionhistory.TransactionHistoryFilter
import app.core.R

class SupplyPointAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items = mutableListOf<TransactionHistoryFilter>()
    /**
     * Index into items, starting at 0. setSupplyPoints leaves it unchanged when it replaces the
     * list.
     */
    private var selectedIndex: Int = 0
    private var onItemSelected: ((TransactionHistoryFilter) -> Unit)? = null

    fun setSupplyPoints(supplyPoints: List<TransactionHistoryFilter>) {
        items.clear()
        items.addAll(supplyPoints)
        notifyDataSetChanged()
    }

    fun setOnItemSelectedListener(listener: ((TransactionHistoryFilter) -> Unit)?) {
        onItemSelected = listener
    }

    fun selectItem(item: TransactionHistoryFilter) {
        // Lookup uses equality, and an item not in the list leaves the selection unchanged.
        val newIndex = items.indexOfFirst { it == item }
        if (newIndex == -1) return
        val previousIndex = selectedIndex
        selectedIndex = newIndex
        // Both the old and new rows are rebound so the indicator moves. Reselecting the current
        // item rebinds that row twice.
        notifyItemChanged(previousIndex)
        notifyItemChanged(selectedIndex)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_supply_point, parent, false)
        return SupplyPointViewHolder(view)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates SupplyPointViewHolder.
        val viewHolder = holder as SupplyPointViewHolder
        viewHolder.bind(items[position], position == selectedIndex, onItemSelected)
    }

    private class SupplyPointViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val container: View = itemView.findViewById(R.id.supply_point_container)
        private val labelText: TextView = itemView.findViewById(R.id.supply_point_label)
        private val selectedIndicator: View = itemView.findViewById(R.id.supply_point_selected)

        fun bind(
            item: TransactionHistoryFilter,
            isSelected: Boolean,
            onItemSelected: ((TransactionHistoryFilter) -> Unit)?
        ) {
            labelText.text = item.label
            selectedIndicator.visibility = if (isSelected) View.VISIBLE else View.INVISIBLE
            // The listener is captured when the row is bound, so a listener set later reaches a
            // row only after that row is bound again.
            container.setOnClickListener { onItemSelected?.invoke(item) }
        }
    }
}
