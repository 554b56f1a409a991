/*
 * Hosts a user details screen: it inflates a layout with an avatar image and a content container,
 * sets up the toolbar, asks the view model for the profile, and then collects the view model's
 * state while the view is at least started. A nested collector routes each emitted state to the
 * loading and error views and, once content carries a profile, swaps a child content fragment into
 * the container and draws an initials avatar. The views and avatar colour are set in onViewCreated
 * and must be ready before any state arrives, because the display methods use them directly. Back
 * presses, resume and retry each report to or call the view model.
 */
package app.mydetails.ui

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import javax.inject.Inject
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import app.state.Result
import app.ui.ErrorStateFragment
import app.ui.util.fadeIn
import app.ui.util.setVisible
import analytics.AnalyticsEventParameter
import analytics.AnalyticsScreen
import analytics.ScreenNavigator
import errors.ApiError
import avatar.InitialsDrawable
import common.R
import profile.viewmodel.UserProfileViewModel
import ui.snackbar.CustomSnackbar
import ui.snackbar.SnackbarType
import nz.co.sydedex.feature.account.mydetails.ui.UserProfileActivity
import nz.co.sydedex.feature.account.profile.domain.model.UserProfile

class UserProfileFragment2 : ErrorStateFragment() {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var analyticsTracker: ScreenNavigator

    /**
     * Created lazily through the injected factory, so viewModelFactory must be injected before the
     * first access.
     */
    private val viewModel: UserProfileViewModel by viewModels { viewModelFactory }

    private lateinit var changeHandlerFrameLayout: FrameLayout
    private lateinit var avatarImageView: ImageView
    /**
     * Gray only until loadAvatarColor replaces it in onViewCreated.
     */
    private var avatarBackgroundColor: Int = Color.GRAY

    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            viewModel.trackCtaClick(AnalyticsEventParameter.CTA_PROFILE_BACK)
            // handle tap over device back button
            isEnabled = false
            activity?.onBackPressed()
        }
    }

    private fun showMessage(message: String) {
        // The snackbar is skipped when the fragment has no view, as after onDestroyView.
        view?.let { view ->
            CustomSnackbar.CustomSnackbarBuilder(
                activity = requireActivity() as AppCompatActivity,
                view = view,
                type = SnackbarType.TEXT_BUTTON,
                message = message
            ).build().show()
        }
    }

    private fun showProfile(profile: UserProfile) {
        changeHandlerFrameLayout.visibility = View.VISIBLE
        avatarImageView.visibility = View.VISIBLE

        val contentFragmentToShow = UserProfileFragment()
        // The transaction is scheduled rather than run at once, so setUserProfile reaches the new
        // instance before it is attached.
        replaceContentFragment(contentFragmentToShow)
        contentFragmentToShow.setUserProfile(profile)

        showInitialsAvatar(profile.initials)
    }

    private fun showInitialsAvatar(initials: String) {
        avatarImageView.setImageDrawable(InitialsDrawable.builder().build(initials, avatarBackgroundColor))
        avatarImageView.fadeIn()
    }

    private fun replaceContentFragment(fragment: Fragment) {
        childFragmentManager.beginTransaction()
            .replace(changeHandlerFrameLayout.id, fragment, fragment.javaClass.name)
            .commitAllowingStateLoss()
    }

    private fun loadAvatarColor() {
        avatarBackgroundColor = ContextCompat.getColor(requireContext(), R.color.dark_blue)
    }

    private fun setupToolbar() {
        // The cast has no null check, so this requires the fragment to be attached to an
        // AppCompatActivity.
        val safeActivity = activity as AppCompatActivity
        toolbar?.setTitle(R.string.my_details_title)
        safeActivity.setSupportActionBar(toolbar)
        safeActivity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    private fun setViewsVisible(visible: Boolean) {
        avatarImageView.setVisible(visible)
        changeHandlerFrameLayout.setVisible(visible)
    }

    // registers the back press callback
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setHasOptionsMenu(true)
        // Registered with this fragment as owner, so the callback is removed when the fragment is
        // destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, backPressedCallback)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(R.layout.f_user_profile, container, false)

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun showLoading(loading: Boolean) {
        super.showLoading(loading)

        // The avatar and container are hidden while loading and shown otherwise.
        setViewsVisible(!loading)
    }

    override fun showError(error: ApiError?) {
        // Content views show only when there is no error; the superclass then renders its error
        // state.
        setViewsVisible(error == null)

        super.showError(error)

        // Auth errors get the expired title and subtitle, other errors replace only the subtitle,
        // and null leaves the text alone.
        when (error) {
            null ->
                Unit

            ApiError.Auth ->
                run {
                    titleView?.setText(R.string.myAccount_expiredTitle)
                    subtitleView?.setText(R.string.myAccount_expiredSubTitle)
                }

            else -> {
                subtitleView?.setText(R.string.myAccount_errorText)
            }
        }
    }

    /**
     * Shows a pending message from the activity and then reloads the profile
     */
    override fun onResume() {
        super.onResume()
        viewModel.trackMyDetailsClick()

        val safeActivity = requireActivity() as UserProfileActivity

        // A message is shown only when it is non-null and differs from the R.string.empty text;
        // only then is the profile reloaded, otherwise the method returns before reload.
        val message = safeActivity.updatedMessage
        if (message != null && message != resources.getString(R.string.empty)) {
            showMessage(message)
        } else {
            return
        }
        viewModel.reload()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        avatarImageView = view.findViewById(R.id.userInitialsToolBarTextView)
        changeHandlerFrameLayout = view.findViewById(R.id.profileFragmentContainer)

        setupToolbar()
        loadAvatarColor()

        // The fetch starts before collection begins; results emitted later reach the collector
        // below.
        viewModel.fetchUserProfile()

        // --------- listen to profile state ---------
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops when the view drops below STARTED and subscribes to viewState again
            // each time it is started.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.viewState.collect(ProfileStateCollector(this@UserProfileFragment2))
            }
        }

        // analytics
        view.post {
            // Runs on a later main-thread pass, so the activity is checked again at that point.
            activity?.let {
                analyticsTracker.openScreen(it, AnalyticsScreen.MY_DETAILS)
            }
        }
    }

    override fun onRetry() {
        super.onRetry()

        // Retry asks the view model to refresh rather than repeat the initial fetch.
        viewModel.refresh()
    }

    /**
     * Being nested, it can call the fragment's private display methods through the reference it
     * holds.
     */
    private class ProfileStateCollector(private val fragment: UserProfileFragment2) : FlowCollector<Result<UserProfileViewModel.UserProfileState>> {

        override suspend fun emit(value: Result<UserProfileViewModel.UserProfileState>) {
            // Success shows loading and clears errors; Failure hides loading and shows its error
            // type; Content hides loading, clears errors and shows any profile; Empty changes
            // nothing.
            when (value) {
                is Result.Success ->
                    run {
                        fragment.showLoading(true)
                        fragment.showError(null)
                    }

                is Result.Failure ->
                    run {
                        fragment.showLoading(false)
                        fragment.showError(value.errorType)
                    }

                is Result.Content ->
                    run {
                        fragment.showLoading(false)
                        fragment.showError(null)

                        // A null state, or one without userProfileData, leaves the profile already
                        // on screen in place.
                        value.value?.let {
                            val profile = it.userProfileData
                            if (profile != null) {
                                fragment.showProfile(profile)
                            }
                        }
                    }

                is Result.Empty -> Unit
            }
        }
    }
}
