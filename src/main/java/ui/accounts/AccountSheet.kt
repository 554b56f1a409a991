/*
 * Shows billing accounts in a top sheet that drops down from the top of the screen. inflateContent
 * puts a RecyclerView, backed by one adapter, into the sheet's content, and onViewCreated then
 * finds the other views, wires the click handlers and pads the top for the status bar. Callers
 * drive the sheet through its setters. Only the setters that touch views need the view to exist; a
 * setter called before then throws because its lateinit view is still unset.
 */
package ui.accounts

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.billing.topbar.ItemAdapter
import app.billing.viewmodel.BillingAccountViewModel
import app.dashboard.R.id as DashboardIds
import app.dashboard.R.layout as DashboardLayoutIds
import app.dashboard.R.string as DashboardStrings
import nz.co.brarora.appcommons.ui.dashboardredesign.DrdActionButton
import nz.co.brarora.appcommons.ui.errorView.DrdErrorView
import nz.co.brarora.appcommons.ui.topsheet.TopSheetFragment

class AccountSheet : TopSheetFragment() {

    private lateinit var titleView: TextView
    private lateinit var logoutButton: DrdActionButton
    private lateinit var closeButton: AppCompatImageButton
    private lateinit var recyclerView: RecyclerView
    private lateinit var loadingLayout: FrameLayout

    private lateinit var errorLayout: ConstraintLayout
    private lateinit var errorView: DrdErrorView
    private lateinit var switcherLayout: ConstraintLayout

    /**
     * Read once in onViewCreated. A height set after that point does not move the layout.
     */
    private var statusBarHeight = 0
    /**
     * Both listeners are stored here and read on each click, so they may be set before or after
     * the buttons are wired.
     */
    private var logoutClickListener: (() -> Unit)? = null
    private var retryClickListener: (() -> Unit)? = null

    /**
     * Made together with the fragment, so setBillingAccounts and setOnItemClickListener work
     * before the view exists.
     */
    private val billingAccountAdapter = ItemAdapter()

    fun setStatusBarHeight(statusBarHeight: Int) {
        this.statusBarHeight = statusBarHeight
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadingLayout = view.findViewById(DashboardIds.loadingContainer)
        switcherLayout = view.findViewById(DashboardIds.accountSwitcherLayout)
        closeButton = view.findViewById(DashboardIds.controlAction)
        titleView = view.findViewById(DashboardIds.title)
        logoutButton = view.findViewById(DashboardIds.logout)
        errorLayout = view.findViewById(DashboardIds.errorLayout)
        errorView = view.findViewById(DashboardIds.errorView)
        errorView.setErrorMessage(requireContext().getString(DashboardStrings.accounts_error))
        setupListeners()
        // Keeps the left, right and bottom padding and replaces the top padding. With the default
        // of 0, any top padding from the layout is removed.
        switcherLayout.setPadding(
            switcherLayout.paddingLeft,
            statusBarHeight,
            switcherLayout.paddingRight,
            switcherLayout.paddingBottom,
        )
    }

    override fun inflateContent(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
    ) {
        // inflate with a parent and no attach flag attaches the list to parent and returns parent,
        // so the lookup searches from there.
        recyclerView = layoutInflater
            .inflate(DashboardLayoutIds.account_list, parent)
            .findViewById(DashboardIds.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = billingAccountAdapter
    }

    private fun setupListeners() {
        closeButton.setOnClickListener {
            setExpanded(false)
        }
        logoutButton.setOnClickListener {
            logoutClickListener?.invoke()
        }

        // The error is hidden even when no retry listener is set.
        errorView.retryClickListener = {
            setErrorVisible(false)
            retryClickListener?.invoke()
        }
    }

    fun setErrorVisible(shouldShow: Boolean) {
        // GONE takes the error layout out of the layout, so it keeps no space.
        errorLayout.visibility = if (shouldShow) View.VISIBLE else View.GONE
    }

    fun setBillingAccounts(billingAccounts: List<BillingAccountViewModel>) {
        billingAccountAdapter.submitList(billingAccounts)
    }

    fun setOnItemClickListener(onItemClickListener: (BillingAccountViewModel) -> Unit) {
        billingAccountAdapter.setOnItemClickListener { account ->
            onItemClickListener.invoke(account)
        }
    }

    fun setLoading(isLoading: Boolean) {
        // INVISIBLE keeps the loading container's space, unlike the error layout, which uses GONE.
        loadingLayout.visibility = if (isLoading) View.VISIBLE else View.INVISIBLE
    }

    fun setLogoutClickListener(onButtonClickListener: () -> Unit) {
        logoutClickListener = onButtonClickListener
    }

    fun setLogoutLabel(text: String) {
        logoutButton.setControlLabel(text)
    }

    fun setRetryClickListener(onRetryButtonClickListener: () -> Unit) {
        retryClickListener = onRetryButtonClickListener
    }

    companion object {
        /**
         * The instance is returned at once so callers can attach listeners. show commits
         * asynchronously, so the view-based setters must wait for the view.
         */
        fun showSheet(activity: FragmentActivity): AccountSheet =
            AccountSheet().also { it.show(activity.supportFragmentManager, "account_sheet") }
    }
}
