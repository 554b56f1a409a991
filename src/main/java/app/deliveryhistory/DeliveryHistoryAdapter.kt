/*
 * Shows delivery history in a RecyclerView as year headers, each followed by delivery entries,
 * with an optional trailing footer for the loading, up-to-date or error state. Callers pass the
 * items and a footer state to submitWithFooter, which appends at most one footer item before
 * ListAdapter diffs the new list against the current one. getItemViewType maps each item to a view
 * type, and onCreateViewHolder builds the matching holder. onBindViewHolder checks that the holder
 * and the item agree, throwing if they do not.
 */
package app.deliveryhistory

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import nz.co.brarora.appcommons.ui.dashboardredesign.DrdActionButton
import nz.co.sydedex.lpg.domain.model.LpgDeliveryHistoryModel

/**
 * This listener is handed only to the error footer's holder.
 */
class DeliveryHistoryAdapter(
    private val retryClickListener: DrdActionButton.EventListener
) : ListAdapter<DeliveryHistoryAdapter.Item, DeliveryHistoryViewHolder>(DiffCallback()) {

    enum class FooterState { LOADING, UP_TO_DATE, ERROR }

    /**
     * Scans backwards in the current list from itemPosition looking for its Header. Returns
     * RecyclerView.NO_POSITION if no valid Header is found; assumes that the list should start
     * with a Header or else is invalid.
     */
    fun findHeaderPosition(itemPosition: Int): Int {
        // The scan starts at the item itself, so a header position is returned unchanged. For
        // example, for [Header, Entry, Entry], position 2 steps to 1 and then to 0, and returns 0.
        var position = itemPosition
        while (!isHeader(position)) {
            // The pre-decrement checks the new position before isHeader reads it, so index -1 is
            // never accessed.
            if (--position < 0) {
                // this is a validation issue for the data list
                // the list should always start with a header.
                return RecyclerView.NO_POSITION
            }
        }
        return position
    }

    /**
     * Indexes currentList directly, so a position outside the list throws
     * IndexOutOfBoundsException.
     */
    fun isHeader(itemPosition: Int): Boolean = currentList[itemPosition] is Item.Header

    override fun onBindViewHolder(holder: DeliveryHistoryViewHolder, position: Int) {
        val item = currentList[position]
        // Each branch casts the holder to the class that onCreateViewHolder creates for that type,
        // and throws if it is different.
        when (getItemViewType(position)) {
            ViewType.HEADER.type -> {
                (holder as? DeliveryHistoryViewHolder.YearHeaderHolder) ?: throw IllegalArgumentException(
                    "$TAG expected ViewHolder of type ${DeliveryHistoryViewHolder.YearHeaderHolder.factory}"
                )
                if (item is Item.Header) {
                    holder.bind(position, item.year)
                } else {
                    throw IllegalStateException(
                        "$TAG expected ListAdapter item of type ${Item.Header::class.simpleName}"
                    )
                }
            }
            ViewType.ENTRY.type -> {
                (holder as? DeliveryHistoryViewHolder.DeliveryItemHolder) ?: throw IllegalArgumentException(
                    "$TAG expected ViewHolder of type ${DeliveryHistoryViewHolder.DeliveryItemHolder.factory}"
                )
                if (item is Item.Entry) {
                    val history = item.model
                    // Reads position - 1 without a bounds check, so this relies on an entry never
                    // being first in the list, which a leading header ensures.
                    val firstInSet = currentList[position - 1].let { it is Item.Header }
                    // Past the last index, NothingItem is used, so the final entry in the list
                    // counts as the last of its set, as does an entry followed by a header or any
                    // footer.
                    val lastInSet = (if (position + 1 == currentList.size) Item.NothingItem
                    else currentList[position + 1]).let {
                        it is Item.Header ||
                            it is Item.LoaderItem ||
                            it is Item.UpToDateItem ||
                            it is Item.NothingItem ||
                            it is Item.ErrorItem
                    }
                    // First takes precedence, so an entry that is both first and last in its year,
                    // e.g. [Header(2023), Entry, LoaderItem], binds as START.
                    val entryType = when {
                        firstInSet -> DeliveryHistoryViewHolder.DeliveryItemHolder.EntryType.START
                        lastInSet -> DeliveryHistoryViewHolder.DeliveryItemHolder.EntryType.END
                        else -> DeliveryHistoryViewHolder.DeliveryItemHolder.EntryType.MIDDLE
                    }
                    holder.bind(position, history, entryType)
                } else {
                    throw IllegalStateException(
                        "$TAG expected ListAdapter item of type ${Item.Entry::class.simpleName}"
                    )
                }
            }
            // The footer branches bind no data and only check the holder class.
            ViewType.LOADER.type -> {
                (holder as? DeliveryHistoryViewHolder.PlaceholderHolder) ?: throw IllegalArgumentException(
                    "$TAG expected ViewHolder of type ${DeliveryHistoryViewHolder.PlaceholderHolder.factory}"
                )
            }
            ViewType.UP_TO_DATE.type -> {
                (holder as? DeliveryHistoryViewHolder.SectionHolder) ?: throw IllegalArgumentException(
                    "$TAG expected ViewHolder of type ${DeliveryHistoryViewHolder.SectionHolder.factory}"
                )
            }
            ViewType.ERROR.type -> {
                (holder as? DeliveryHistoryViewHolder.RetryHolder) ?: throw IllegalArgumentException(
                    "$TAG expected ViewHolder of type ${DeliveryHistoryViewHolder.RetryHolder.factory}"
                )
            }
        }
    }

    /**
     * No branch handles NOTHING, so a NothingItem in the list reaches the else branch and throws
     * here.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = when (viewType) {
        ViewType.HEADER.type -> DeliveryHistoryViewHolder.YearHeaderHolder.factory.create(parent)
        ViewType.ENTRY.type -> DeliveryHistoryViewHolder.DeliveryItemHolder.factory.create(parent)
        ViewType.LOADER.type -> DeliveryHistoryViewHolder.PlaceholderHolder.factory.create(parent)
        ViewType.UP_TO_DATE.type -> DeliveryHistoryViewHolder.SectionHolder.factory.create(parent)
        ViewType.ERROR.type -> DeliveryHistoryViewHolder.RetryHolder.factory.create(parent, retryClickListener)
        else -> throw IllegalArgumentException("Unrecognised viewType '$viewType' in $TAG")
    }

    /**
     * Only ever adds one Item to the [list] supplied, based on the [FooterState].
     */
    fun submitWithFooter(list: List<Item>, footer: FooterState?) {
        // The + operator builds a new list, so the caller's list is left unchanged; a null footer
        // submits the list as it is.
        when (footer) {
            FooterState.LOADING -> submitList(list + Item.LoaderItem)
            FooterState.UP_TO_DATE -> submitList(list + Item.UpToDateItem)
            FooterState.ERROR -> submitList(list + Item.ErrorItem)
            else -> submitList(list)
        }
    }

    override fun getItemViewType(position: Int): Int {
        val item = currentList[position]
        // The when is exhaustive over the sealed Item class, so adding a subclass requires a new
        // branch here.
        return when (item) {
            is Item.Header -> ViewType.HEADER
            is Item.Entry -> ViewType.ENTRY
            is Item.LoaderItem -> ViewType.LOADER
            is Item.UpToDateItem -> ViewType.UP_TO_DATE
            is Item.ErrorItem -> ViewType.ERROR
            is Item.NothingItem -> ViewType.NOTHING
        }.type
    }

    /**
     * stableId drives areItemsTheSame: headers use the year, entries use their delivery date
     * string, and the singleton objects use fixed strings.
     */
    sealed class Item(val stableId: String) {
        data class Header(val year: Int) : Item(year.toString())

        /**
         * Two entries with the same delivery date string count as the same item when diffing.
         */
        data class Entry(val model: LpgDeliveryHistoryModel.DeliveryHistory) : Item(model.dateDelivered)

        object LoaderItem : Item("loader-item")

        object UpToDateItem : Item("up-to-date-item")

        object NothingItem : Item("loader-item")

        object ErrorItem : Item("error-item")
    }

    /**
     * These integers are the view types RecyclerView receives; onCreateViewHolder matches on them.
     */
    private enum class ViewType(val type: Int) {
        HEADER(0),
        ENTRY(1),
        LOADER(2),
        UP_TO_DATE(3),
        ERROR(4),
        NOTHING(5), // For edge cases only
    }

    private class DiffCallback : DiffUtil.ItemCallback<Item>() {
        /**
         * Footer singletons always have equal contents, while headers and entries compare by
         * data-class equality. Mismatched kinds and NothingItem pairs are never equal.
         */
        override fun areContentsTheSame(oldItem: Item, newItem: Item): Boolean {
            return when {
                oldItem is Item.LoaderItem && newItem is Item.LoaderItem -> true
                oldItem is Item.UpToDateItem && newItem is Item.UpToDateItem -> true
                oldItem is Item.ErrorItem && newItem is Item.ErrorItem -> true
                oldItem is Item.Header && newItem is Item.Header -> oldItem == newItem
                oldItem is Item.Entry && newItem is Item.Entry -> oldItem == newItem
                else -> false
            }
        }

        override fun areItemsTheSame(oldItem: Item, newItem: Item): Boolean {
            // Identity comes from stableId alone, whatever the item subclass.
            return oldItem.stableId == newItem.stableId
        }
    }

    companion object {
        /**
         * Prefixes the exception messages with the adapter's class name.
         */
        private val TAG = DeliveryHistoryAdapter::class.simpleName.toString()
    }
}
