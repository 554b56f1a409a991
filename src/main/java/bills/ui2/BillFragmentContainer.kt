/*
 * Hosts a single bill screen inside currentBillContainer and swaps between two kinds of child
 * fragment on request. showPpdFragment or showNpaFragment records the wanted type, and setBillId
 * records an optional id. Both are applied at once if the fragment is attached; otherwise onAttach
 * applies them later. showSelectedFragment builds the child, passes it the pending id through
 * setPendingAction, and replaces any previous child under the tag "CURRENT_BILL". It then clears
 * both fields, so each request is applied once, and setBillId only reaches the child if it is
 * called before the show call.
 */
package bills.ui2

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import analytics.ScreenNavigator
import app.pager.FragmentCallbacks
import app.ui.ErrorStateFragment
import bills.NpaCurrentBillFragment
import javax.inject.Inject
import res.R.id as IdRes
import res.R.layout as LayoutRes
class BillFragmentContainer : ErrorStateFragment(), FragmentCallbacks {

    companion object

    @Inject lateinit var analyticsTracker: ScreenNavigator

    private var pendingBillId: String? = null
    private var fragmentType: BillFragmentType? = null

    private fun showSelectedFragment() {
        // With no requested type, for example onAttach without an earlier show call, nothing is
        // built or replaced.
        val expectedFragmentType = fragmentType ?: return
        val view = this.view
        // The view is null before onCreateView, for example when called from onAttach, so nothing
        // is cleared then.
        val containerView = if (view is ViewGroup) view else null
        containerView?.removeAllViews()
        val fragment = when (expectedFragmentType) {
            BillFragmentType.NPA_FRAGMENT -> NpaCurrentBillFragment().apply {
                setPendingAction(pendingBillId)
            }

            BillFragmentType.PPD_FRAGMENT -> BillsTabFragment().apply {
                setPendingAction(pendingBillId)
            }
        }
        // commitAllowingStateLoss lets the swap go ahead even after the host has saved its state,
        // but then the swap is not part of that saved state.
        childFragmentManager.beginTransaction().replace(
            IdRes.currentBillContainer,
            fragment,
            "CURRENT_BILL"
        ).commitAllowingStateLoss()

        // Clearing both fields means a later onAttach does not rebuild the same child, and a stale
        // id is not passed to the next one.
        fragmentType = null
        pendingBillId = null
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        showSelectedFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            LayoutRes.fragmentBillContainer,
            container,
            false
        )
    }

    override fun onArgumentsReceived(arguments: Bundle) {
        // no-op
    }

    fun setBillId(billId: String?) {
        this.pendingBillId = billId
    }

    fun showPpdFragment() {
        fragmentType = BillFragmentType.PPD_FRAGMENT
        // When detached, the type stays pending until onAttach calls showSelectedFragment.
        if (context != null && isAdded) {
            showSelectedFragment()
        }
    }

    fun showNpaFragment() {
        fragmentType = BillFragmentType.NPA_FRAGMENT
        if (context != null && isAdded) {
            showSelectedFragment()
        }
    }
}
