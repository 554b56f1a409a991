/*
 * Bottom sheet that lists transaction-history filters (sites) and reports the user's choice. The
 * static show builds the sheet, wires the click callback, fills the adapter and selection, then
 * displays it, in that order. inflateContent later builds the list and uses hasActiveFilters to
 * decide whether the reset button appears. Picking a row passes that filter to the callback, reset
 * passes null, and both dismiss the sheet.
 */
package app.plans.wiring

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.popup.ActionBottomSheet
import app.transactionhistory.TransactionHistoryFilter
import ck.R

class SiteFilterSheet : ActionBottomSheet {
    constructor() : super()
    constructor(context: Context) : super(context, R.string.site_filter_title, R.string.site_filter_action)

    private lateinit var recyclerView: RecyclerView
    private lateinit var resetFilterButton: View
    private var adapter = SupplyPointAdapter()

    /**
     * True when the selected filter's type is non-empty. It is read only in inflateContent, to
     * show or hide the reset button.
     */
    private var hasActiveFilters = false
    private var onItemClickListener: ((TransactionHistoryFilter?) -> Unit)? = null

    override fun inflateContent(inflater: LayoutInflater, container: ViewGroup) {
        inflater.inflate(R.layout.bottom_sheet_site_filter, container).apply {
            recyclerView = findViewById(R.id.recycler_view)
            recyclerView.layoutManager = LinearLayoutManager(this@SiteFilterSheet.context)
            recyclerView.addItemDecoration(DividerItemDecoration(this@SiteFilterSheet.context, DividerItemDecoration.VERTICAL))
            recyclerView.adapter = adapter
            resetFilterButton = findViewById(R.id.reset_filter_button)
            // Decided once at inflation; changing hasActiveFilters afterwards does not update the
            // button.
            resetFilterButton.visibility = if (hasActiveFilters) View.VISIBLE else View.GONE
            resetFilterButton.setOnClickListener { onResetClicked(it) }
        }
    }

    private fun onResetClicked(view: View) {
        // Reset reports null rather than a filter, so the callback must accept null as well as a
        // chosen filter.
        onItemClickListener?.invoke(null)
        dismiss()
    }

    private fun applySitesAndSelection(
        billingAccountSites: List<TransactionHistoryFilter>,
        selectedBillingAccountSite: TransactionHistoryFilter
    ) {
        adapter.setSupplyPoints(billingAccountSites)
        // Example: a type of null or "" counts as no filter and hides the reset button, while "X"
        // shows it.
        hasActiveFilters = !selectedBillingAccountSite.type.isNullOrEmpty()
        adapter.selectItem(selectedBillingAccountSite)
    }

    private fun setItemClickListener(listener: (TransactionHistoryFilter?) -> Unit) {
        onItemClickListener = listener
        // The stored listener serves only reset. A row selection goes through this adapter
        // callback, which forwards the filter and then dismisses the sheet.
        adapter.setOnItemSelectedListener { billingAccountSite ->
            listener.invoke(billingAccountSite)
            dismiss()
        }
    }

    companion object {
        fun show(
            activity: FragmentActivity,
            filters: List<TransactionHistoryFilter>,
            selectedFilter: TransactionHistoryFilter,
            onItemClickListener: (TransactionHistoryFilter?) -> Unit
        ) {
            SiteFilterSheet(activity.applicationContext).apply {
                initItemClick(this, onItemClickListener)
                // Runs before show so that hasActiveFilters is already set when inflateContent
                // reads it.
                populate(this, filters, selectedFilter)
                show(activity.supportFragmentManager, "bottom_sheet")
            }
        }

        private fun populate(
            siteFilterSheet: SiteFilterSheet,
            filters: List<TransactionHistoryFilter>,
            selectedFilter: TransactionHistoryFilter
        ) {
            siteFilterSheet.apply { applySitesAndSelection(filters, selectedFilter) }
        }

        private fun initItemClick(
            siteFilterSheet: SiteFilterSheet,
            onItemClickListener: (TransactionHistoryFilter?) -> Unit
        ) {
            siteFilterSheet.apply { setItemClickListener(onItemClickListener) }
        }
    }

}
