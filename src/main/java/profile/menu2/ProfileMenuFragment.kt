/*
 * Fragment that serves as the presenter's view. It attaches to the injected presenter once its
 * view exists, then draws the header (initials avatar, title, email, early-access badge) and the
 * menu list. Clicked menu ids become presenter calls, and error states hide the content. Retry
 * clears the error and reloads through the presenter.
 */
package profile.menu2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.RecyclerProgressBinding
import errors.ApiError
import app.res.R.color as ColorRes
import app.res.R.id as IdRes
import app.res.R.string as StringRes
import app.ui.ErrorStateFragment
import app.ui.util.getColor
import avatar.InitialsDrawable
import nz.co.sydedex.feature.account.profile.api.model.ProfileMenuResponse
import nz.co.sydedex.feature.account.profile.domain.model.ProfileMenuEntryViewModel
import javax.inject.Inject

class ProfileMenuFragment : ErrorStateFragment(), ProfileMenuView {

    /**
     * Must be injected before onViewCreated, because attachView is called there.
     */
    @Inject
    lateinit var presenter: ProfileMenuPresenter

    /**
     * Assigned in onCreateView; any use before that throws UninitializedPropertyAccessException.
     */
    lateinit var binding: RecyclerProgressBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = RecyclerProgressBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun showProfileMenu(drdProfileMenu: ProfileMenuResponse?, entryList: List<ProfileMenuEntryViewModel>) {
        // Round avatar showing the profile initials
        binding.header.avatar.setImageDrawable(
            InitialsDrawable.builder()
                .beginConfig()
                .textColor(getColor(ColorRes.avatar_text))
                .bold()
                .endConfig()
                .buildRound(drdProfileMenu?.initials ?: "", getColor(ColorRes.avatar_background))
        )
        binding.header.title.text = drdProfileMenu?.title
        binding.header.email.text = drdProfileMenu?.email
        binding.header.earlyAccess.apply {
            // A null response or a null hasEarlyAccess both hide the badge.
            visibility = if (drdProfileMenu?.hasEarlyAccess == true) View.VISIBLE else View.GONE
        }
        // Each render sets a new adapter, replacing the list that was shown before.
        binding.recyclerView.adapter = MenuEntryAdapter(entryList) { menuId ->
            when (menuId) {
                IdRes.menu_account_details -> presenter.navigateToAccountDetails()
                IdRes.menu_my_details -> presenter.navigateToMyDetails()
                IdRes.menu_tortano -> presenter.navigateToTortano()
                IdRes.menu_tortano_info -> presenter.navigateToTortanoInfo()
                IdRes.menu_payment_options -> presenter.navigateToPaymentOptions()
                IdRes.menu_school_donation -> presenter.navigateToSchoolDonation()
                IdRes.menu_resource -> presenter.getMenuResourceId()
                IdRes.menu_preferences -> presenter.navigateToPreferences()
                IdRes.menu_move_house -> presenter.navigateToMoveHouse()
                IdRes.menu_meter_read -> presenter.navigateToMeterRead()
                IdRes.menu_help -> presenter.navigateToHelp()
                IdRes.menu_invite_friends -> presenter.navigateToInviteFriends()
                IdRes.menu_about -> presenter.navigateToAbout()
                IdRes.menu_feedback -> presenter.navigateToFeedback()
                IdRes.menu_sign_out -> presenter.navigateToSignOut()
                IdRes.menu_payment_history -> presenter.navigateToPaymentHistory()
                IdRes.menu_developer -> presenter.openDeveloperMenu()
            }
        }
    }

    override fun showError(error: ApiError?) {
        // The base class sets up its error state first, and the lines below then change its texts.
        super.showError(error)
        // Only TitledStateMessage sets a title. Every other error, including null, sets only the
        // profile subtitle.
        if (error == ApiError.TitledStateMessage) {
            subtitleView?.setText(StringRes.titled_state_subtitle)
            titleView?.setText(StringRes.titled_state_title)
        } else {
            subtitleView?.setText(StringRes.profile_error_subtitle)
        }
        // The content is hidden whenever there is an error and shown again when the error is null.
        binding.contentLayout.visibility = if (error != null) View.GONE else View.VISIBLE
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back to the screen logs another screen view.
        presenter.trackProfileScreen()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.attachView(this)
    }

    override fun onRetry() {
        // The content is shown again before the reload, so the spinner and menu can appear over
        // it.
        showError(null)
        presenter.loadMenuAndSubscribe()
    }
}
