/*
 * Shows a paged list of bills grouped into sections and passes user actions to the injected
 * BillsPresenter, which drives the screen back through the BillsView callbacks. onViewCreated
 * binds the views, builds the TransactionAdapter and attaches the presenter, and onDestroyView
 * detaches it. showBills fills the list with a fresh set of rows, while showResult appends one
 * page. Both end a finished list with a reset-filter or end-of-list row, chosen by
 * isFilterApplied. Loading and loading-error rows are added and removed one trailing row at a
 * time, and each scroll or relayout reports the last visible position and item count to the
 * presenter.
 */
package app.plans.wiring

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import analytics.AnalyticsEventParameter
import app.base.BaseErrorFragment
import app.pager.FragmentCallbacks
import app.resources.R
import app.transactionhistory.TransactionHistoryFilter
import app.transactions.BillsPresenter
import app.transactions.BillsView
import app.transactions.Filter
import app.transactions.TransactionHistoryViewModel
import io.BillDownloadId
import io.Result
import javax.inject.Inject

class TransactionHistoryFragment : BillsView, FragmentCallbacks, BaseErrorFragment() {

    /**
     * Must be set before onViewCreated, which uses it straight away; reading a lateinit property
     * first throws.
     */
    @Inject
    lateinit var presenter: BillsPresenter

    private lateinit var recyclerView: RecyclerView
    private var footerContainer: ViewGroup? = null
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    /**
     * Built on first use from emptyLayoutContainer, so it must not be read before onViewCreated
     * assigns that container.
     */
    private val emptyState: PullRefreshView by lazy {
        PullRefreshView(emptyLayoutContainer)
    }
    private lateinit var emptyLayoutContainer: ViewGroup
    private var filterLabel: TextView? = null

    override val refreshLayout: SwipeRefreshLayout get() = swipeRefreshLayout

    private lateinit var adapter: TransactionAdapter
    private lateinit var layoutManager: LinearLayoutManager

    private var isActive = true
    /**
     * Chooses between the reset-filter and end-of-list rows. Only setFilterApplied sets it, so
     * that call must come before showBills or showResult to affect them.
     */
    private var isFilterApplied: Boolean = false

    init {
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        inflater.inflate(R.layout.fragment_transaction_history, container, false)

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with attachView in onViewCreated, so each recreated view is attached afresh.
        presenter.detachView()
    }

    private fun notifyScrolled() {
        // findLastVisibleItemPosition returns RecyclerView.NO_POSITION (-1) when no row is
        // visible, so the presenter can receive -1 together with a count of 0.
        val itemCount = layoutManager.itemCount
        presenter.onScrolled(
            layoutManager.findLastVisibleItemPosition(),
            itemCount
        )
    }

    private fun openFilters() {
        presenter.onFilterClicked()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        swipeRefreshLayout = view.findViewById(R.id.billSwipeRefreshLayout)
        swipeRefreshLayout.setOnRefreshListener(::requestRefresh)
        emptyLayoutContainer = view.findViewById(R.id.emptyStateLayout)
        // Reading emptyState here builds it, which is why emptyLayoutContainer is assigned on the
        // line before.
        emptyState.setOnRefresh { requestRefresh() }
        footerContainer = view.findViewById(R.id.billErrorFooterView)
        filterLabel = view.findViewById(R.id.filterLabel)
        recyclerView = view.findViewById(R.id.billsRecyclerView)

        setupRecyclerView()
        // Tapping the footer goes through presenter.onFilterClicked; the sheet itself is shown
        // only by showFilters.
        footerContainer?.setOnClickListener {
            openFilters()
        }

        // onReinitialize runs after attachView, so view callbacks it makes reach this fragment;
        // retry runs before the view is attached.
        presenter.retry()
        presenter.attachView(this)
        presenter.onReinitialize()
    }

    private fun setupRecyclerView() {
        adapter = TransactionAdapter()
        // Download taps go to onDownloadClicked, which chooses between cancelling and starting a
        // download.
        adapter.setOnItemClickListener(::onDownloadClicked)
        adapter.setOnRetryListener {
            presenter.onStart()
        }
        // Clearing the filter passes null, the same call onDeactivated makes.
        adapter.setOnResetFilterListener {
            presenter.onFilterSelected(null)
        }
        adapter.setOnMoreBillInsightListener {
            presenter.onBillInsightClicked()
        }

        recyclerView.adapter = adapter

        layoutManager = LinearLayoutManager(activity)
        recyclerView.layoutManager = layoutManager
        // Every scroll, however small, reports position and count to the presenter; relayoutList
        // sends the same report when rows change without a scroll.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                notifyScrolled()
            }
        })
    }

    override fun setLoading(isLoading: Boolean) {
        // Posting defers the adapter change to a later turn of the message loop. If this is called
        // while RecyclerView is scrolling or laying out, the change waits until that pass ends.
        recyclerView.post { updateLoadingItem(isLoading) }
    }

    private fun updateLoadingItem(visibility: Boolean) {
        // Only the last LoadingItem is removed, so each add must be matched by one remove to leave
        // no stray row.
        if (!visibility) {
            this.adapter.removeLastItemOfClass(LoadingItem::class.java)
        } else {
            adapter.addItem(LoadingItem(), true)
        }
    }

    override fun setLoadingErrorVisible(visible: Boolean) {
        recyclerView.post { updateLoadingErrorItem(visible) }
    }

    private fun updateLoadingErrorItem(visible: Boolean) {
        if (!visible) {
            adapter.removeLastItemOfClass(LoadingErrorItem::class.java)
        } else {
            adapter.addItem(LoadingErrorItem())
            // Scrolling to the last position brings the newly appended error row on screen.
            recyclerView.scrollToPosition(adapter.itemCount - 1)
        }
    }

    override fun showBills(result: TransactionHistoryViewModel, isNextPageAvailable: Boolean) {
        // The rows passed here are only the freshly built section rows; no loading, error or
        // terminal row is among them.
        adapter.setItems(buildItems(result))
        swipeRefreshLayout.visibility = View.VISIBLE

        val isEmpty = result.sections.isEmpty()
        updateEmptyState(isEmpty)

        // Example: sections present, isNextPageAvailable false and a filter applied append
        // ResetFilterItem. An empty result appends neither row, because the empty-state layout is
        // shown instead.
        if (!isEmpty && !isNextPageAvailable) {
            if (isFilterApplied) {
                adapter.addItem(ResetFilterItem())
            } else {
                adapter.addItem(EndOfListItem())
            }
        }

        if (result.sections.isNotEmpty()) {
            // Skipped for an empty result. Otherwise notifyScrolled gives the presenter the new
            // item count without waiting for a user scroll.
            relayoutList()
        }

        recyclerView.post { scrollToTop() }
    }

    override fun showResult(result: TransactionHistoryViewModel) {
        // The trailing loading and terminal rows are removed first, so new rows land after the
        // last bill and no terminal row is left between pages.
        adapter.removeLastItemOfClass(LoadingItem::class.java)
        adapter.removeLastItemOfClass(ResetFilterItem::class.java)
        adapter.removeLastItemOfClass(EndOfListItem::class.java)

        // An empty page ends the list with the reset-filter or end-of-list row, otherwise its items are appended
        if (result.sections.isEmpty()) {
            if (isFilterApplied) {
                adapter.addItem(ResetFilterItem())
            } else {
                adapter.addItem(EndOfListItem())
            }
        } else {
            adapter.addItems(this.buildItems(result))
        }

        // Both spinners are stopped because a refresh may have been started from either the list
        // or the empty-state view.
        emptyState.refreshLayout.isRefreshing = false
        swipeRefreshLayout.isRefreshing = false

        relayoutList()
    }

    private fun buildItems(screenData: TransactionHistoryViewModel): MutableList<Item> {
        val items = mutableListOf<Item>()
        screenData.sections.forEach {
            val billHeaderViewModel = HeaderItem(it.title)
            // The insight row counts toward the section size. Example: 3 transactions with
            // insights give size 4, so indices 0 to 2 are placed among 4 rows, the insight row
            // being the fourth.
            val size = if (it.hasBillInsights) {
                it.transactions.size + 1
            } else {
                it.transactions.size
            }
            val billViewModels = it.transactions.mapIndexed { index, model ->
                TransactionItem(
                    model,
                    SectionPosition.fromPosition(
                        index,
                        size
                    )
                )
            }
            // Within a section the order is the header, then its transactions, then the optional
            // insight row.
            items += billHeaderViewModel
            items += billViewModels
            if (it.hasBillInsights) {
                items += MoreInsightItem(it.billInsightsLabel)
            }
        }
        return items
    }

    private fun onDownloadClicked(transaction: TransactionItem) {
        val downloadState = transaction.viewModel?.downloadViewState
        val id = transaction.viewModel?.transaction?.billDownloadId
        // Unless both a download state and an id are present, the tap does nothing, not even the
        // analytics event.
        if (downloadState != null && id != null) {
            presenter.trackEvent(AnalyticsEventParameter.TRANSACTION_HISTORY_TAB_TAP_DOWNLOAD)
            // A tap while the state is Result.Loading cancels the download; any other state calls
            // downloadBill.
            if (downloadState is Result.Loading) {
                presenter.cancelDownload(id)
            } else {
                presenter.downloadBill(id)
            }
        }
    }

    override fun showEmpty() {
        // requireActivity throws when detached; the message is shown only when view is non-null.
        if (view != null) showMessage(requireActivity(), getString(R.string.empty_message))
    }

    override fun showError(error: Filter) {
        // Only Filter.GENERIC shows a message. Every other value is ignored, and nothing is shown
        // once the view is gone.
        if (view != null) {
            when (error) {
                Filter.GENERIC ->
                    showMessage(
                        requireActivity(),
                        getString(R.string.error_generic_description)
                    )
                else -> {}
            }
        }
    }

    override fun showLoading() {
        if (view != null) showMessage(requireActivity(), getString(R.string.loading))
    }

    override fun updateDownloadStates(changedDownloadStates: Map<BillDownloadId, Result?>) {
        // The map carries only changed states, keyed by download id, and may hold null values; it
        // is passed to the adapter unchanged.
        adapter.updateDownloadStates(changedDownloadStates)
    }

    private fun updateEmptyState(isEmpty: Boolean) {
        // The empty layout and its own pull-to-refresh are switched together, so refreshing there
        // is possible only while that layout is visible.
        emptyLayoutContainer.visibility = if (isEmpty) View.VISIBLE else View.GONE
        emptyState.setRefreshEnabled(isEmpty)
        emptyState.refreshLayout.isRefreshing = false
        swipeRefreshLayout.isRefreshing = false
    }

    private fun relayoutList() {
        recyclerView.requestLayout()
        notifyScrolled()
    }

    private fun scrollToTop() {
        recyclerView.scrollToPosition(0)
    }

    override fun setFilterApplied(isFilterApplied: Boolean) {
        this.isFilterApplied = isFilterApplied
        // The label text follows the flag. filterLabel is null before onViewCreated, and then only
        // the flag is stored.
        filterLabel?.setText(if (isFilterApplied) R.string.filtered else R.string.filter)
    }

    /**
     * Both pull-to-refresh gestures end here.
     */
    private fun requestRefresh() = presenter.onPause()

    override fun showFilters(
        filters: List<TransactionHistoryFilter>,
        selectedFilter: TransactionHistoryFilter
    ) {
        // The cast requires the host to be an AppCompatActivity and throws if there is no host
        // activity or it has another type.
        SiteFilterSheet.show(
            activity = activity as AppCompatActivity,
            filters = filters,
            selectedFilter = selectedFilter,
            onItemClickListener = { filter ->
                presenter.onFilterSelected(filter)
            }
        )
    }

    override fun onRetry() {
        // Retry calls onInitialize, whereas view creation calls onReinitialize.
        presenter.onInitialize()
    }

    // FragmentCallbacks methods
    override fun onDeactivated() {
        super<FragmentCallbacks>.onDeactivated()
        // Deactivation clears any selected filter by passing null to the presenter.
        presenter.onFilterSelected(null)
        isActive = false
    }

    override fun onArgumentsReceived(arguments: Bundle) {
        isActive = true
    }
}
