/*
 * Shows a list of order entries and place-order footer items in a RecyclerView. Each item maps to
 * a view type, the matching holder is created for that type, and the item's data is bound into it.
 * Submitting a new list lets ItemDiffCallback work out which rows changed. Footer clicks go to the
 * onPlaceOrderClick callback given at construction.
 */
package app.lpg.supplypoint

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import nz.co.sydedex.lpg.rd.domain.LpgOrderStatusModel
import app.lpg.supplypoint.StatusViewHolder.EntryViewHolder
import app.lpg.supplypoint.OrderStatusAdapter.OrderListItem
import app.lpg.supplypoint.StatusViewHolder.FooterViewHolder

class OrderStatusAdapter(
    private val onPlaceOrderClick: () -> Unit
) : ListAdapter<OrderListItem, StatusViewHolder>(ItemDiffCallback()) {

    companion object {
        private val TAG = OrderStatusAdapter::class.simpleName.toString()
    }

    /**
     * Entries use their order's creation value as the id, and every footer shares one fixed id.
     */
    sealed class OrderListItem(val stableId: String) {
        data class Entry(
            val model: LpgOrderStatusModel.Order,
            val supplyPoint: LpgOrderStatusModel.SupplyPoint
        ) : OrderListItem(model.orderCreated)

        data class PlaceOrderFooter(val message: String) : OrderListItem("place-order-footer-item")
    }

    private enum class ViewType(val type: Int) {
        ENTRY(0),
        PLACE_ORDER_FOOTER(1)
    }

    override fun getItemViewType(position: Int): Int = when (currentList[position]) {
        is OrderListItem.Entry -> ViewType.ENTRY
        is OrderListItem.PlaceOrderFooter -> ViewType.PLACE_ORDER_FOOTER
        else -> ViewType.ENTRY
    }.type

    override fun onBindViewHolder(holder: StatusViewHolder, position: Int) {
        val item = currentList[position]

        // Dispatches on view type and then checks both the holder and the item type, so any
        // mismatch throws instead of binding the wrong data.
        when (getItemViewType(position)) {
            ViewType.ENTRY.type -> {
                if (holder !is EntryViewHolder) {
                    throw IllegalArgumentException("$TAG expected ViewHolder of type ${EntryViewHolder.Companion}")
                }

                if (item !is OrderListItem.Entry) {
                    throw IllegalStateException("$TAG expected ListAdapter item of type ${OrderListItem.Entry::class.simpleName}")
                }

                // Only Entry items are counted for the total, so a footer does not inflate it:
                // three entries plus a footer give entries a total of 3, with the entry at
                // position 1 getting index 1.
                holder.bind(item.model, item.supplyPoint, position, currentList.count { it is OrderListItem.Entry })
            }
            ViewType.PLACE_ORDER_FOOTER.type -> {
                if (holder !is FooterViewHolder) {
                    throw IllegalArgumentException("$TAG expected ViewHolder of type ${FooterViewHolder.Companion}")
                }

                if (item !is OrderListItem.PlaceOrderFooter) {
                    throw IllegalStateException("$TAG expected ListAdapter item of type ${OrderListItem.PlaceOrderFooter::class.simpleName}")
                }

                holder.bind(item.message, onPlaceOrderClick)
            }
        }
    }

    /**
     * Any view type other than the two ViewType values throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StatusViewHolder {
        return when (viewType) {
            ViewType.ENTRY.type -> EntryViewHolder.create(parent)
            ViewType.PLACE_ORDER_FOOTER.type -> FooterViewHolder.create(parent)
            else -> throw IllegalArgumentException("Unrecognised viewType '$viewType' in $TAG")
        }
    }

    private class ItemDiffCallback : DiffUtil.ItemCallback<OrderListItem>() {

        /**
         * Any two footers count as the same item, so a new message is treated as an update in
         * place. Two entries match only when every field is equal, so an edited entry is handled
         * as a removal plus an insertion.
         */
        override fun areItemsTheSame(oldItem: OrderListItem, newItem: OrderListItem): Boolean {
            return when {
                oldItem is OrderListItem.PlaceOrderFooter && newItem is OrderListItem.PlaceOrderFooter -> true
                oldItem is OrderListItem.Entry && newItem is OrderListItem.Entry -> oldItem == newItem
                else -> false
            }
        }

        /**
         * Items are compared as data classes, so a change to any field, such as a footer message,
         * is detected by this check.
         */
        override fun areContentsTheSame(oldItem: OrderListItem, newItem: OrderListItem): Boolean {
            return oldItem == newItem
        }
    }
}
