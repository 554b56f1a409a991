/*
 * Builds its layout in code: a TabLayout above a frame with a generated id. showTab swaps either
 * the current bill container or the transaction history fragment into that frame. A tab selection
 * is reported to the presenter with the old and new tab before the swap. While the view is
 * started, it collects the presenter's UI state, and on content it tells the container to show the
 * NPA or PPD screen for the current bill type. Both child fragments are created once per fragment
 * instance and reused on every switch.
 */
package bills

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.bills.presentation.BillPagePresenter
import app.plans.wiring.TransactionHistoryFragment
import app.resources.R.string as StringRes
import app.state.Result
import base.BaseFragment
import bill.BillType
import bills.ui2.BillFragmentContainer
import com.google.android.material.tabs.TabLayout
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * The Bills tab of Home: the current bill and the transaction history as two sub tabs. Which
 * current bill screen shows (PPD or NPA) follows the account's bill page type.
 */
class BillsFragment : BaseFragment() {

    /**
     * The sub tabs; [id] is the name analytics logs for each.
     */
    enum class BillTab(val id: String) {
        /**
         * Order matters: navigateToBillsTab uses the ordinal as the tab index, which holds because
         * tabs are added in this order.
         */
        CURRENT_BILL("currentBills"),
        TRANSACTION_HISTORY("transactionHistory")
    }

    @Inject
    lateinit var presenter: BillPagePresenter

    private lateinit var tabLayout: TabLayout
    /**
     * Fixed for this fragment instance, so a recreated view gives its frame the same id that
     * showTab replaces into.
     */
    private val containerId = View.generateViewId()
    /**
     * Holds the tab shown last, so the listener can report the tab being left before showTab
     * overwrites it.
     */
    private var currentTab = BillTab.CURRENT_BILL
    private val currentBillContainer by lazy { BillFragmentContainer() }
    private val transactionHistoryFragment by lazy { TransactionHistoryFragment() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        tabLayout = TabLayout(context)
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(tabLayout, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            // Height 0 with weight 1 makes the frame fill whatever height the tabs leave.
            addView(FrameLayout(context).apply { id = containerId },
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tabLayout.addTab(tabLayout.newTab().setText(StringRes.bills_tab_current_bill).setTag(BillTab.CURRENT_BILL))
        tabLayout.addTab(tabLayout.newTab().setText(StringRes.bills_tab_transactions).setTag(BillTab.TRANSACTION_HISTORY))
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                val selected = tab.tag as BillTab
                presenter.trackSubTabSelect(currentTab, selected)
                showTab(selected)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        // The listener is attached after the tabs, so the first tab's initial selection fires no
        // callback. The first screen is therefore shown here directly, and no switch is tracked.
        showTab(BillTab.CURRENT_BILL)

        presenter.loadBillPageState()
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection starts on each return to STARTED and stops below it, and it ends with the
            // view's lifecycle.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                presenter.getUiState().collect { state ->
                    if (state is Result.Content) {
                        // Other bill types, and states that are not content, leave the container
                        // showing what it had.
                        when (state.value.data.getCurrentBillType()) {
                            BillType.NPA_CURRENT_BILL -> currentBillContainer.showNpaFragment()
                            BillType.CURRENT_BILL -> currentBillContainer.showPpdFragment()
                            else -> {}
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows the current bill sub tab.
     */
    fun navigateToBillsTab() {
        // Selecting goes through the listener, so the switch is tracked and shown like a tap. If
        // the tab is already selected, onTabReselected does nothing.
        tabLayout.getTabAt(BillTab.CURRENT_BILL.ordinal)?.select()
    }

    /**
     * Checks the bill page again, which also refreshes the current bill screen it picks.
     */
    fun refreshBills() {
        presenter.requestRefresh()
    }

    private fun showTab(tab: BillTab) {
        currentTab = tab
        val fragment = when (tab) {
            BillTab.CURRENT_BILL -> currentBillContainer
            BillTab.TRANSACTION_HISTORY -> transactionHistoryFragment
        }
        // The tab name is the tag. commitAllowingStateLoss lets a switch go through after state is
        // saved, but such a switch is not restored.
        childFragmentManager.beginTransaction()
            .replace(containerId, fragment, tab.name)
            .commitAllowingStateLoss()
    }
}
