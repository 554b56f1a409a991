/*
 * Backs the transaction-history RecyclerView with a mutable list of Item rows, each mapped to a
 * holder through its ViewType. Callers grow the list with addItems and addItem, replace it with
 * setItems, drop trailing rows with removeLastItemOfClass and patch download states in place. Each
 * change is followed by the matching notify call. Click callbacks live in fields, and the
 * per-holder lambdas read them at click time, except the bill-insight callback, which is copied
 * into the holder at bind time.
 */
package app.plans.wiring

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import io.BillDownloadId
import io.Result

class TransactionAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val items = mutableListOf<Item>()
    private var onItemClickListener: ((TransactionItem) -> Unit)? = null
    private var onRetryListener: (() -> Unit)? = null
    private var onMoreBillInsightListener: (() -> Unit)? = null
    private var onResetFilterListener: (() -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // viewType is the ordinal returned by getItemViewType, so values()[viewType] gives back
        // the same constant; a new constant needs a branch here and in onBindViewHolder.
        return when (ViewType.values()[viewType]) {
            ViewType.HEADER -> HeaderViewHolder.create(parent)
            ViewType.TRANSACTION -> TransactionViewHolder.create(parent)
            ViewType.MORE_BILL_INSIGHT -> BillInsightViewHolder.create(parent)
            ViewType.END_OF_LIST -> EndOfListViewHolder.create(parent)
            ViewType.LOADING -> LoadingViewHolder.create(parent)
            ViewType.LOADING_ERROR -> LoadingErrorViewHolder.create(parent)
            ViewType.RESET_FILTER -> ResetFilterViewHolder.create(parent)
        }
    }

    fun addItems(data: List<Item>) {
        // Example: with 3 rows, adding 2 notifies an insertion starting at index 3 with a count of
        // 2.
        val from = items.size
        items.addAll(data)
        notifyItemRangeInserted(from, data.size)
    }

    fun addItem(item: Item, onlyAddIfLastItemIsDifferent: Boolean = false) {
        // Compares the exact classes of the last row and the new one. For example, a second
        // LoadingItem is skipped when the list already ends with one, but a LoadingErrorItem is
        // still added.
        if (onlyAddIfLastItemIsDifferent && items.isNotEmpty() && items[items.size - 1]::class.java == item::class.java) return

        items.add(item)
        notifyItemInserted(items.size - 1)
    }

    fun updateDownloadStates(changedDownloadStates: Map<BillDownloadId, Result?>) {
        if (changedDownloadStates.isEmpty()) return

        // Visits every row, and skips any transaction that has no view model, no transaction or no
        // download id.
        items.forEachIndexed { index, item ->
            if (item !is TransactionItem) return@forEachIndexed
            val transactionViewModel = item.viewModel ?: return@forEachIndexed
            val transaction = transactionViewModel.transaction ?: return@forEachIndexed
            val downloadId = transaction.billDownloadId ?: return@forEachIndexed
            // A key mapped to null is treated like a missing key, so that row keeps its old state.
            changedDownloadStates[downloadId]?.let { downloadViewState ->
                transactionViewModel.downloadViewState = downloadViewState
                notifyItemChanged(index)
            }
        }
    }

    fun removeLastItemOfClass(clazz: Class<*>) {
        if (items.isEmpty()) return

        // Matches the exact class only, so subclasses of clazz are left in place.
        if (items.last()::class.java == clazz) {
            items.removeAt(items.size - 1)
            // After the removal, size equals the old last index; for example, with 5 rows, index 4
            // is removed and index 4 is notified.
            notifyItemRemoved(items.size)
        }
    }

    fun setItems(data: List<Item>) {
        items.clear()
        items.addAll(data)
        // Replaces the whole list, so every visible row is rebound.
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: (TransactionItem) -> Unit) {
        this.onItemClickListener = listener
    }

    fun setOnRetryListener(listener: () -> Unit) {
        this.onRetryListener = listener
    }

    fun setOnMoreBillInsightListener(listener: (() -> Unit)?) {
        this.onMoreBillInsightListener = listener
    }

    fun setOnResetFilterListener(listener: () -> Unit) {
        this.onResetFilterListener = listener
    }

    override fun getItemCount() = items.size

    /**
     * Ids equal positions, so a row's id shifts whenever rows are inserted or removed before it.
     */
    override fun getItemId(position: Int) = position.toLong()

    override fun getItemViewType(position: Int): Int = items[position].type.ordinal

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Each item's type must match its class, because the casts below trust that
        // getItemViewType chose a matching holder; a mismatch throws ClassCastException.
        with(items[position]) {
            when (type) {
                ViewType.HEADER -> (holder as HeaderViewHolder).bind(this as HeaderItem)
                ViewType.TRANSACTION -> (holder as TransactionViewHolder).apply {
                    bind(this@with as TransactionItem)
                    setOnActionClickListener { onItemClicked(this@with, it) }
                }
                ViewType.MORE_BILL_INSIGHT -> (holder as BillInsightViewHolder).apply {
                    bind(this@with as MoreInsightItem)
                    // Passes the listener's current value, so a listener set later reaches this
                    // holder only on its next bind.
                    setOnOpenBillInsightListener(onMoreBillInsightListener)
                }
                ViewType.END_OF_LIST -> (holder as EndOfListViewHolder).bind(this as EndOfListItem)
                ViewType.LOADING -> (holder as LoadingViewHolder).bind(this as LoadingItem)
                ViewType.LOADING_ERROR ->
                    (holder as LoadingErrorViewHolder).apply {
                        bind(this@with as LoadingErrorItem)
                        bindClickListener { onRetryClicked(it) }
                    }

                ViewType.RESET_FILTER -> (holder as ResetFilterViewHolder).apply {
                    bind(this@with as ResetFilterItem)
                    setOnClickListener { onResetFilterClicked(it) }
                }
            }
        }
    }

    private fun onItemClicked(item: TransactionItem, view: View) {
        invokeItemClick(item, view)
    }

    private fun onRetryClicked(view: View) {
        invokeRetry(view)
    }

    private fun onResetFilterClicked(view: View) {
        invokeResetFilter(view)
    }

    private fun invokeItemClick(item: TransactionItem, view: View) {
        onItemClickListener?.invoke(item)
    }

    private fun invokeRetry(view: View) {
        onRetryListener?.invoke()
    }

    private fun invokeResetFilter(view: View) {
        onResetFilterListener?.invoke()
    }
}
