/*
 * Shows a SiteSelectionModel as a list whose first row is a title and whose other rows are billing
 * account sections that expand to show their sites, with loading and error states from
 * ErrorStateFragment. onViewCreated finds the views, attaches the injected LicensesPresenter, then
 * sets up the toolbar, adapter and retry button. The presenter drives the screen through
 * setLoading, showError and showContent. Clicks on site rows, section rows and the retry button go
 * back to the presenter.
 */
package app.licenses.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.ui.ErrorStateFragment
import billingaccount.BillingAccountItem
import billingaccount.SiteItem
import billingaccount.TitleItem
import com.dynatrace.android.callback.Callback
import errors.ApiError
import javax.inject.Inject
import com.mikepenz.fastadapter.diff.FastAdapterDiffUtil as ItemDiffUtil
import presentation.LicensesPresenter
import presentation.LicensesView
import res.R.id as IdRes
import res.R.layout as LayoutRes
import res.R.string as StringRes
import siteselection.SiteSelectionModel
import siteselection.SiteSelectionModel.BillingAccountSection as SiteSelectionBillingAccountModel

class LicensesFragment : ErrorStateFragment(), LicensesView {
    /**
     * Assigned in onViewCreated; reading it earlier throws, so showError, setLoading and
     * showContent depend on the view having been created.
     */
    private lateinit var recyclerView: RecyclerView
    private lateinit var fullScreenLoadingOverlay: View
    /**
     * The adapter fields are assigned only in setupAdapter, which showContent relies on having
     * run.
     */
    private lateinit var itemAdapter: com.mikepenz.fastadapter.adapters.ItemAdapter<com.mikepenz.fastadapter.IItem<*>>
    private lateinit var fastAdapter: com.mikepenz.fastadapter.FastAdapter<com.mikepenz.fastadapter.IItem<*>>
    private lateinit var expandableExtension: com.mikepenz.fastadapter.expandable.ExpandableExtension<com.mikepenz.fastadapter.IItem<*>>

    @Inject
    lateinit var presenter: LicensesPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(LayoutRes.fragmentLicenses, container, false)
    }

    override fun showError(error: ApiError?) {
        super.showError(error)
        recyclerView.visibility = View.GONE

        // A null error, or any error other than ApiError.ErrorType, only swaps the subtitle and
        // leaves the title unchanged here.
        if (error == ApiError.ErrorType) {
            subtitleView?.setText(StringRes.noConnectionSubtitle)
            titleView?.setText(StringRes.noConnectionTitle)
        } else {
            subtitleView?.setText(StringRes.genericErrorSubtitle)
        }
    }

    override fun setLoading(isLoading: Boolean) {
        fullScreenLoadingOverlay.visibility = if (isLoading) View.VISIBLE else View.GONE
        showLoading(isLoading)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById<RecyclerView>(IdRes.recyclerView)
        fullScreenLoadingOverlay = view.findViewById<View>(IdRes.fullScreenLoadingOverlay)
        // The list stays hidden until showContent makes it visible.
        recyclerView.visibility = View.GONE
        presenter.attachView(this)
        setupToolbar()
        setupAdapter()
        bindRetryButton()
    }

    override fun showContent(viewModel: SiteSelectionModel) {
        recyclerView.visibility = View.VISIBLE
        // The diff util compares the new items with the adapter's current ones and dispatches only
        // the changes.
        ItemDiffUtil.set(itemAdapter, buildItems(viewModel))

        // Sections that contain a selected site are opened; for an empty account list the range
        // 0..-1 runs no iterations.
        for (i in 0..viewModel.billingAccounts.size - 1) {
            val siteSelectionBillingAccountModel: SiteSelectionBillingAccountModel = viewModel.billingAccounts.get(i)
            val isExpandable = siteSelectionBillingAccountModel.sites.any { it.isSelected }
            if (isExpandable) {
                // Example: with accounts A and B where only B has a selected site, i is 1 and
                // position 2 is expanded.
                val position: Int = i + 1 // because of Title Item in position 0
                expandableExtension.expand(position)
            }
        }

    }

    private fun handleRetryClick(fragment: LicensesFragment, view: View) {
        Callback.onClick_enter(view)
        // The finally block makes Callback.onClick_exit run even when retry throws, so every enter
        // is matched by an exit.
        try {
            retry(fragment,view)
        } finally {
            Callback.onClick_exit()
        }
    }

    private fun buildItems(viewModel: SiteSelectionModel): List<com.mikepenz.fastadapter.IItem<*>> {
        return listOf(TitleItem(viewModel.title)) + viewModel.billingAccounts.map { account: SiteSelectionBillingAccountModel ->
            val sectionItem = BillingAccountItem(account)
            val sitesCount = account.sites.size
            // The second SiteItem argument is true only for the last site, so three sites give
            // false, false, true; an account with no sites gets an empty list.
            sectionItem.subItems = account.sites.mapIndexed { index, site ->
                SiteItem(site, index == sitesCount - 1)
            }.toMutableList()
            sectionItem
        }
    }

    private fun setupAdapter() {
        itemAdapter = com.mikepenz.fastadapter.adapters.ItemAdapter()
        fastAdapter = com.mikepenz.fastadapter.FastAdapter.with(itemAdapter)
        expandableExtension = com.mikepenz.fastadapter.expandable.ExpandableExtension(fastAdapter)
        fastAdapter.addExtension(expandableExtension)

        // Returning true marks each click as handled; rows of other types trigger nothing else.
        fastAdapter.onClickListener = { view, _, item, _ ->
            if (item is SiteItem) {
                presenter.onSiteSelected(item.site.id, item.site.billingAccountId)
            }

            if (item is BillingAccountItem) {
                item.bindSectionViews(view)
                presenter.onSectionClicked(item.section)
            }

            true
        }
        recyclerView.adapter = fastAdapter
    }

    private fun setupToolbar() {
        // The cast throws if the host activity is not an AppCompatActivity; a null toolbar skips
        // the setup.
        val appCompatActivity: AppCompatActivity = activity as AppCompatActivity
        toolbar?.let { tb ->
            tb.setTitle(StringRes.screenTitle)
            appCompatActivity.setSupportActionBar(tb)
            appCompatActivity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        }
    }

    private fun bindRetryButton() {
        actionButton?.setOnClickListener { v: View ->
            handleRetryClick(this, v)
        }
    }

    private fun retry(fragment: LicensesFragment, view: View) {
        // The view argument is unused; retry just forwards to the presenter.
        fragment.presenter.onRetryClicked()
    }

}
