/*
 * Shows a list of supply points in a RecyclerView, marks one row as selected, and passes taps on a
 * row to a callback set by the caller. The adapter owns its own copy of the list, the selected
 * index and the click callback. onBindViewHolder passes all three to the private view holder,
 * which fills in the text and shows or hides the indicator. Call setSupplyPoints before
 * setSelected, because setSelected looks up the item in the list that is currently held.
 */
package app.lpg.dialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.resources.R.layout as LayoutRes
import app.resources.R.string as StringRes
import app.resources.R.id as ViewIds
import nz.co.sydedex.feature.account.zalmeno.SupplyPoint

internal class SupplyPointAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * This is the adapter's own copy. setSupplyPoints replaces its whole contents, so later
     * changes to the caller's list have no effect here.
     */
    private val supplyPoints = mutableListOf<SupplyPoint>()
    // The first item is highlighted until a selection is made.
    private var selectedPosition = 0
    /**
     * When this is null, taps do nothing. Each bound row captures the value set at that time, so a
     * new listener reaches only rows bound afterwards.
     */
    private var onItemClick: ((SupplyPoint) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // attachToRoot is false because the RecyclerView adds the row view to itself.
        val view = inflater.inflate(LayoutRes.supplyPointItem, parent, false)
        return SupplyPointViewHolder(view)
    }

    internal fun setSupplyPoints(supplyPoints: List<SupplyPoint>) {
        this.supplyPoints.clear()
        this.supplyPoints.addAll(supplyPoints)
        // selectedPosition is left unchanged here, so the selection keeps its index rather than
        // its item until setSelected is called.
        notifyDataSetChanged()
    }

    internal fun setOnItemClickListener(onItemClick: ((SupplyPoint) -> Unit)?) {
        this.onItemClick = onItemClick
    }

    internal fun setSelected(selected: SupplyPoint) {
        // Items are matched with equals, and the first match wins if there are duplicates. An item
        // that is not in the list gives -1, and the selection stays as it was.
        val newPosition = supplyPoints.indexOfFirst { it == selected }
        if (newPosition != -1) {
            val previousPosition = selectedPosition
            selectedPosition = newPosition
            // Both rows are rebound so the old one loses the indicator and the new one gains it.
            // For example, moving from 0 to 3 redraws rows 0 and 3.
            notifyItemChanged(previousPosition)
            notifyItemChanged(newPosition)
        }
    }

    override fun getItemCount(): Int = supplyPoints.size

    /**
     * This cast always holds because onCreateViewHolder only ever creates a SupplyPointViewHolder.
     */
    override fun onBindViewHolder(vh: RecyclerView.ViewHolder, position: Int) {
        (vh as SupplyPointViewHolder).bind(
            supplyPoint = supplyPoints[position],
            isSelected = position == selectedPosition,
            onItemClick = onItemClick
        )
    }

    private class SupplyPointViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val container = itemView.findViewById<View>(ViewIds.supplyPointContainer)
        private val nicknameText = itemView.findViewById<TextView>(ViewIds.supplyPointTitle)
        private val addressText = itemView.findViewById<TextView>(ViewIds.supplyPointAddress)
        private val bottleSizeText = itemView.findViewById<TextView>(ViewIds.supplyPointBottleSize)
        private val selectedIndicator = itemView.findViewById<View>(ViewIds.supplyPointSelectedIndicator)

        fun bind(
            supplyPoint: SupplyPoint,
            isSelected: Boolean,
            onItemClick: ((SupplyPoint) -> Unit)?
        ) {
            // A null or empty nickname shows the ID-only format, and any other nickname is shown
            // together with the ID.
            nicknameText.text = supplyPoint.nickname.let { nickname ->
                when (nickname.isNullOrEmpty()) {
                    true -> itemView.context.resources?.getString(StringRes.supplyPointIdFormat, supplyPoint.formattedId)
                    else -> itemView.context.resources?.getString(StringRes.supplyPointNicknameFormat, supplyPoint.nickname, supplyPoint.formattedId)
                }
            }
            addressText.text = supplyPoint.deliveryAddress
            bottleSizeText.text = itemView.context.resources?.getString(StringRes.bottleSizeFormat, supplyPoint.bottleSize)

            when (isSelected) {
                true -> {
                    selectedIndicator.visibility = View.VISIBLE
                }
                else -> {
                    // INVISIBLE keeps the indicator's space in the layout, so rows do not shift
                    // when the selection moves.
                    selectedIndicator.visibility = View.INVISIBLE
                }
            }

            // The click listener is replaced on every bind, so a recycled row reports the item it
            // currently shows.
            container.setOnClickListener { onItemClick?.invoke(supplyPoint) }
        }
    }
}
