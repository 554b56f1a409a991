/*
 * Shows the account profile menu screen. The view model is asked to load the menu, and its
 * menuState is collected while the fragment is at least STARTED. Content merges the menu sections
 * with locally known entries and binds a header and a list. Failure shows an error layout with a
 * retry button, and Success shows a spinner. The spinner, content and error layouts are switched
 * by showLoading, onError and bindProfileMenu, so the last of these calls decides what is visible.
 * Taps on list rows are routed by menu id to view-model navigation calls.
 */
package app.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import app.binding.DashboardBinding
import app.profile2.ProfileMenuViewModel
import app.state.Result
import app.ui.ErrorStateFragment

import account.R

import errors.ApiError

import nz.co.brarora.appcommons.ui.dashboardredesign.HeaderType
import nz.co.sydedex.feature.account.profileenhancement.model.ProfileMenuEnhancementEntryViewModel
import nz.co.sydedex.feature.account.profileenhancement.model.ProfileMenuModel

import kotlinx.coroutines.launch
import javax.inject.Inject

class ProfileEnhancementFragment : ErrorStateFragment() {

    /**
     * Created lazily on first read, which happens in onViewCreated, so viewModelFactory must be
     * injected before then.
     */
    private val viewModel: ProfileMenuViewModel by viewModels { viewModelFactory }
    /**
     * Assigned in onCreateView; any read before that throws UninitializedPropertyAccessException.
     */
    lateinit var binding: DashboardBinding
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DashboardBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        (activity as AppCompatActivity?)?.supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(false)
            it.setDisplayShowTitleEnabled(false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()
        with(binding.headerView) {
            setHeaderType(HeaderType.T1_HEADER)
            updateNavigationIcon(false)
            tabLayout.visibility = View.GONE
        }

        // Runs each time the view is created, for example when the screen is shown again after
        // being replaced.
        viewModel.refreshMenu()

        binding.errorLayout.setRetryClickListener { viewModel.refreshMenu() }

        // Collected while the fragment itself is at least STARTED
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection is cancelled when the fragment drops below STARTED and restarts from the
            // flow's current value when it returns; the outer coroutine ends with the view.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.menuState.collect { menuState ->
                    when (menuState) {
                        is Result.Content -> {
                            showLoading(false)
                            // A null error runs only the superclass handler and leaves the layouts
                            // alone, so applyProfileMenu's bind decides visibility.
                            onError(null)
                            applyProfileMenu(menuState.value.data)
                        }
                        is Result.Failure -> {
                            showLoading(false)
                            onError(menuState.errorType)
                        }
                        is Result.Success -> {
                            // Result.Success is treated as loading here: the spinner is shown and
                            // the content and error layouts are hidden.
                            showLoading(true)
                            onError(null)
                        }
                        is Result.Empty -> Unit
                    }
                }
            }
        }
    }

    /**
     * Keeps the order of the menu's sections and entries, and for each entry takes the first local
     * entry of the same type. The title comes from the menu, while icons, group and menu id come
     * from the local entry. Entries with no local match are dropped. For example, sections holding
     * types X and Y with only Y known locally give a one-item list. A null menu gives an empty
     * list.
     */
    private fun applyProfileMenu(drdProfileMenu: ProfileMenuModel?) {
        val entryList = mutableListOf<ProfileMenuEnhancementEntryViewModel>()
        drdProfileMenu?.sections?.forEach { section ->
            section.entries.forEach { menuEntry ->
                viewModel.getMenuEntries()
                    ?.firstOrNull { it.type == menuEntry.type }
                    ?.let { entry ->
                        entryList.add(
                            ProfileMenuEnhancementEntryViewModel(
                                type = menuEntry.type,
                                title = menuEntry.title,
                                iconLeft = entry.iconLeft,
                                iconRight = entry.iconRight,
                                groupId = entry.groupId,
                                menuId = entry.menuId
                            )
                        )
                    }
            }
        }

        // Binds even when the list is empty, so the header is still shown, with blank text for a
        // null menu.
        bindProfileMenu(drdProfileMenu, entryList)
    }

    /**
     * Hides content and error in both cases, so showLoading(false) leaves all three layouts hidden
     * until a later call shows one.
     */
    override fun showLoading(show: Boolean) {
        binding.loadingSpinner.visibility = if (show) View.VISIBLE else View.GONE
        binding.contentLayout.visibility = View.GONE
        binding.errorLayout.visibility = View.GONE
    }

    override fun onError(error: ApiError?) {
        super.onError(error)
        error?.let {
            // Only a non-null error changes the layout, and the message is a fixed string whatever
            // the error is.
            binding.errorLayout.setErrorMessage(resources.getString(R.string.profile_menu_error_message))
            binding.contentLayout.visibility = View.GONE
            binding.errorLayout.visibility = View.VISIBLE
            binding.loadingSpinner.visibility = View.GONE
        }
    }

    private fun setupToolbar() {
        toolbar?.setTitle(R.string.profile_content_description_screen)
        toolbar?.contentDescription = resources.getString(R.string.profile_content_description_screen)
    }

    private fun bindProfileMenu(
        drdProfileMenu: ProfileMenuModel?,
        entryList: MutableList<ProfileMenuEnhancementEntryViewModel>
    ) {
        binding.contentLayout.visibility = View.VISIBLE
        binding.errorLayout.visibility = View.GONE
        binding.loadingSpinner.visibility = View.GONE

        with(binding.bottomHeader) {
            initials.text = drdProfileMenu?.initials
            title.text = drdProfileMenu?.title
            // A null customer number leaves the label text on its own.
            customerNumber.text = resources.getString(R.string.profile_header_customer_number_text) + (drdProfileMenu?.customerNumber ?: "")
            // Null and false are both treated as no early access.
            earlyAccess.visibility = if (drdProfileMenu?.hasEarlyAccess == true) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }

        binding.recyclerView.itemAnimator = null
        // A new adapter is built on every Content emission, which replaces the whole previous
        // list.
        binding.recyclerView.adapter = ProfileMenuAdapter(entryList, this::onMenuItemClicked)
    }

    private fun onMenuItemClicked(menuId: Int) {
        // Ids not listed here are ignored. fbps_connected_homes calls resolveMenuResourceId rather
        // than a navigate method.
        when (menuId) {
            R.id.actionRefer -> viewModel.navigateToRefer()
            R.id.actionMyDetails -> viewModel.navigateToMyDetails()
            R.id.action_tortano -> viewModel.navigateToTortano()
            R.id.action_tortano_registration -> viewModel.navigateToTortanoDetails()
            R.id.action_change_power_options -> viewModel.navigateToPaymentOptions()
            R.id.action_school_donation -> viewModel.navigateToSchoolDonation()
            R.id.fbps_connected_homes -> viewModel.resolveMenuResourceId()
            R.id.menu_settings -> viewModel.navigateSettings()
            R.id.action_move_home -> viewModel.navigateToMoveHouse()
            R.id.pick_meter_read -> viewModel.navigateToSubmitMeterRead()
            R.id.account_help -> {
                viewModel.navigateToHelp()
            }

            R.id.item_invite -> {
                viewModel.navigateToInviteFriends()
            }

            R.id.menu_profile -> {
                viewModel.navigateToProfile()
            }

            R.id.item_feedback -> {
                viewModel.navigateToFeedback()
            }

            R.id.item_billing_history -> viewModel.navigateToBillingHistory()

            R.id.item_billing -> {
                viewModel.navigateToBilling()
            }

            R.id.logOut -> {
                viewModel.logOut()
            }
        }
    }
}
