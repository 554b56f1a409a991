/*
 * Fragment that inflates a toolbar layout through view binding and adds an options menu. On view
 * creation it tells the presenter whether this is the first showing, read from the
 * arg_key_first_time argument and false if that argument is absent. The presenter must be assigned
 * before onViewCreated, or the lateinit access throws. The home item removes this fragment in a
 * new transaction, while toolbar_action is consumed with no other effect.
 */
package menu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import app.bills.base.AbstractBillRequest
import databinding.ToolbarBinding
import res.R.id as IdRes
import res.R.menu as MenuRes
import app.ui.ErrorStateFragment

class ToolbarFragment : ErrorStateFragment() {

    init {
        // Without this flag, onCreateOptionsMenu is never called and no menu appears.
        setHasOptionsMenu(true)
        setFullScreen(true)
    }

    private lateinit var binding: ToolbarBinding

    lateinit var presenter: AbstractBillRequest

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = ToolbarBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) =
        inflater.inflate(MenuRes.toolbar_menu, menu)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val isFirstTime = arguments?.getBoolean("arg_key_first_time") ?: false
        presenter.updateBillRequestStatus(isFirstTime)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                parentFragmentManager.beginTransaction().remove(this).commit()
                true
            }

            IdRes.toolbar_action -> true

            else -> super.onOptionsItemSelected(item)
        }
    }

    companion object
}
