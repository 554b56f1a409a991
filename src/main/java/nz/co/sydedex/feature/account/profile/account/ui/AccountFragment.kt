/*
 * Renders the account details screen from AccountViewModel's accountState. Once the view exists,
 * onViewCreated collects that state while the view is started: Success shows the loader, Failure
 * shows an error, and Content passes the screen state's account to showAccount. showAccount then
 * posts a 50 ms delayed task that reveals the scroll container and fills three sections, for
 * account information, plan and email preferences, each a title over a vertical list. onRetry
 * resets the error text and asks the view model to load again.
 */
package nz.co.sydedex.feature.account.profile.account.ui

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import errors.ApiError
import app.profile.ui.AccountInfoAdapter
import app.profile.ui.EmailPreferenceAdapter
import app.profile.ui.PropertyAdapter
import app.resources.R
import app.state.Result
import app.ui.ErrorStateFragment
import kotlinx.coroutines.launch
import nz.co.sydedex.feature.account.profile.account.domain.Account
import nz.co.sydedex.feature.account.profile.account.domain.AccountInformation
import nz.co.sydedex.feature.account.profile.account.domain.EmailPreferences
import nz.co.sydedex.feature.account.profile.account.domain.PlanInformation
import javax.inject.Inject

class AccountFragment : ErrorStateFragment() {
    /**
     * Must be set before viewModel is first read in onViewCreated, because the viewModels delegate
     * calls this factory on that first access.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    private val viewModel: AccountViewModel by viewModels { viewModelFactory }
    private val handler = Handler()
    /**
     * Set in onViewCreated, and every lazy view below reads it, so none of them may be touched
     * before then.
     */
    private lateinit var accountContainer: NestedScrollView
    private val accountInfoContainer: LinearLayout by lazy { accountContainer.findViewById(R.id.lin_account_info_root) }
    /**
     * Each section container holds views with the same rec_groups_list and txt_group_title ids, so
     * each lookup starts from its section's own container to get the right one.
     */
    private val accountInfoList: RecyclerView by lazy { accountInfoContainer.findViewById(R.id.rec_groups_list) }
    private val accountInfoTitle: TextView by lazy { accountInfoContainer.findViewById(R.id.txt_group_title) }

    private val planContainer: LinearLayout by lazy { accountContainer.findViewById(R.id.lin_plan_info_root) }
    private val planList: RecyclerView by lazy { planContainer.findViewById(R.id.rec_groups_list) }
    private val planTitle: TextView by lazy { planContainer.findViewById(R.id.txt_group_title) }

    private val emailPreferencesContainer: LinearLayout by lazy { accountContainer.findViewById(R.id.lin_email_preferences_info_root) }
    private val emailPreferencesList: RecyclerView by lazy { emailPreferencesContainer.findViewById(R.id.rec_groups_list) }
    private val emailPreferencesTitle: TextView by lazy { emailPreferencesContainer.findViewById(R.id.txt_group_title) }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) =
        inflater.inflate(R.layout.fragment_account, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        accountContainer = view.findViewById(R.id.nsv_account_details_root)
        toolbar?.setTitle(R.string.toolbar_title_account_details)

        // repeatOnLifecycle cancels the collection when the view stops and starts a new one when
        // it starts again, tied to the view lifecycle rather than the fragment's.
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.accountState.collect { state ->
                    when (state) {
                        is Result.Success -> {
                            // The view model sets Success at the start of loadAccount, before any
                            // result arrives, so it is shown here as loading.
                            showLoading(true)
                        }
                        is Result.Failure -> {
                            showLoading(false)
                            showError(state.errorType)
                        }
                        is Result.Content<*> -> {
                            showLoading(false)
                            // A null screen state or a null account skips showAccount, so nothing
                            // is drawn and no error is raised in that case.
                            val screenState = state.value as AccountViewModel.AccountScreenState?
                            screenState?.account?.let { showAccount(it) }
                        }
                        is Result.Empty -> Unit
                    }
                }
            }
        }
    }

    override fun showError(error: ApiError?) {
        super.showError(error)
        // Only ErrorType replaces the title; every other error, including null and EmptyData,
        // keeps the base title and shows the account-load message.
        if (error == ApiError.ErrorType) {
            subtitleView?.setText(R.string.something_not_working)
            titleView?.setText(R.string.oops)
        } else {
            subtitleView?.setText(R.string.error_load_account_information)
        }
    }

    override fun onRetry() {
        // Passing null takes the else branch of showError, setting the subtitle to the
        // account-load message before the new load starts.
        showError(null)
        viewModel.loadAccount()
    }

    fun showAccount(account: Account?) {
        if (account != null) {
            // Render the account after a short delay
            handler.postDelayed({
                accountContainer.visibility = View.VISIBLE
                showAccountInformation(account.accountInformation)
                showPlanInformation(account.planInformation)
                showEmailPreferences(account.emailPreference)

            }, 50)

        } else {
            // Reached only when a caller passes null, since the state collector calls this only
            // with a non-null account.
            showError(ApiError.EmptyData)
        }
    }

    private fun showAccountInformation(info: AccountInformation) {
        // A new layout manager and adapter are set on every call, so a later load replaces the
        // list instead of adding to it.
        accountInfoList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        accountInfoList.adapter = AccountInfoAdapter(info.entries)
        accountInfoTitle.text = info.title
        // Titles show in capitals without changing the text taken from the account data.
        accountInfoTitle.isAllCaps = true
    }


    private fun showEmailPreferences(emailPrefs: EmailPreferences) {
        emailPreferencesList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        emailPreferencesList.adapter = EmailPreferenceAdapter(emailPrefs.entries)
        emailPreferencesTitle.text = emailPrefs.title
        emailPreferencesTitle.isAllCaps = true
    }



    private fun showPlanInformation(planInfo: PlanInformation) {
        planList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // Unlike the other two sections, this adapter also receives the plan footer text.
        planList.adapter = PropertyAdapter(planInfo.entries, planInfo.footerText)
        planTitle.text = planInfo.title
        planTitle.isAllCaps = true
    }

}
