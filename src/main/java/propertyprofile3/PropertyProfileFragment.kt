/*
 * Shows a property's profile in a full-screen dialog, driven by the state the presenter emits.
 * onViewCreated starts collecting that state, passes the movingHouseV2 flag, then asks for a load;
 * each result toggles the loading footer, the error panel or the profile content. Button clicks in
 * the list go back to the presenter along with this fragment, and are logged to analytics. When a
 * result arrives for the request code the presenter recorded, onActivityResult removes the dialog.
 * The lazy view fields read binding, so they must not be touched before onCreateView assigns it.
 */
package propertyprofile3

import javax.inject.Inject
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.RecyclerView
import analytics.AnalyticsEvent
import analytics.AnalyticsEvent2 as AnalyticsEventType
import analytics.AnalyticsLogger
import app.binding.HomeDashboardBinding
import app.state.Result
import app.ui.util.setVisible
import base.BaseDialogFragment
import com.bumptech.glide.Glide
import errors.ApiError
import kotlinx.coroutines.launch
import menu.ToolbarFragment
import nz.co.brarora.appcommons.ui.dashboardredesign.DrdActionButton
import nz.co.sydedex.feature.account.propertyprofile.domain.model.PropertyProfileModel
import propertyprofile.PropertyProfilePresenter
import res.R.bool as BoolRes
import res.R.id as IdRes
import res.R.string as StringRes
import res.R.style as StyleRes
class PropertyProfileFragment : BaseDialogFragment() {

    companion object {
        /**
         * Used as the fragment tag when show adds this dialog.
         */
        val tag: String = PropertyProfileFragment::class.simpleName.toString()

        fun show(fragmentManager: FragmentManager) {
            // A fresh instance each call; DialogFragment.show commits the transaction it is given.
            PropertyProfileFragment().show(fragmentManager.beginTransaction(), tag)
        }
    }

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var analyticsTracker: AnalyticsLogger

    /**
     * Created lazily and scoped to this fragment, so viewModelFactory must be injected before the
     * first access in onViewCreated.
     */
    val viewModel: PropertyProfilePresenter by viewModels { viewModelFactory }

    private lateinit var binding: HomeDashboardBinding

    /**
     * Each lazy view is looked up on first use and then cached.
     */
    private val profileView: ImageView by lazy { binding.imageStart }
    private val houseNameLabel: TextView by lazy { binding.subtitleText }
    private val addressLabel: TextView by lazy { binding.titleText }
    private val profileButton: DrdActionButton by lazy { binding.actionButton }
    private val loadingSpinnerContainer: FrameLayout by lazy { binding.footerFrame }
    private val errorContainer: ConstraintLayout by lazy { binding.headerBinding.errorContainer }
    private val errorTitle: TextView by lazy { binding.headerBinding.errorTitle }
    private val errorMessage: TextView by lazy { binding.headerBinding.errorMessage }
    private val errorButton: DrdActionButton by lazy { binding.headerBinding.errorButton }
    private val closeButton: ImageView by lazy { binding.closeButton }
    private val recyclerView: RecyclerView by lazy { binding.recyclerView }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // STYLE_NORMAL with a dialog theme, so the dialog's look comes from that theme.
        setStyle(STYLE_NORMAL, StyleRes.dialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // attachToParent is false because the fragment manager attaches the returned root.
        binding = HomeDashboardBinding.inflate(
            inflater,
            container,
            false,
        )

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // repeatOnLifecycle stops collecting below STARTED and starts again on return, so the
        // latest state is re-rendered when the dialog comes back to the foreground.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.getState().collect { result ->
                    when (result) {
                        is Result.Success<*> -> showLoading(true)
                        is Result.Empty<*> -> Unit
                        is Result.Failure<*> -> {
                            // The spinner is hidden before the error panel is shown or hidden.
                            showLoading(false)
                            handleError(result.errorType)
                        }

                        is Result.Content<*> -> {
                            showLoading(false)
                            // If value or data is null, the spinner is hidden and nothing else
                            // changes.
                            result.value?.let { state ->
                                state.data?.let {
                                    showPropertyProfile(it, state.isFromCache)
                                }
                            }
                        }
                    }
                }
            }
        }

        // The flag is passed before the load is requested.
        viewModel.setMovingHouseV2(resources.getBoolean(BoolRes.movingHouseV2))
        viewModel.loadPropertyProfile()

        closeButton.setOnClickListener(::onCloseClick)
        profileButton.setOnClickListener(::onProfileButtonClick)
        errorButton.setOnClickListener(::onErrorButtonClick)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Safe calls make this a no-op when there is no dialog or window yet.
        dialog?.window?.attributes
            ?.windowAnimations = StyleRes.windowAnimations
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val titleResId = viewModel.getTitleResId()

        // Close this dialog once the flow it started finishes successfully
        if (titleResId != null && requestCode == titleResId) {
            // Handles only the request code equal to the presenter's stored title res id; a null
            // id, another code or a non-OK result leaves the dialog open.
            if (resultCode == Activity.RESULT_OK) {
                // Removes this fragment through its parent manager rather than calling dismiss.
                parentFragmentManager.beginTransaction().remove(this).commit()
            }
        }
    }

    private fun showLoading(isLoading: Boolean) {
        loadingSpinnerContainer.visibility = if (isLoading) VISIBLE else GONE
    }

    /**
     * ApiError.ErrorType gets the dedicated title and subtitle. Any other non-null error shows the
     * panel with whatever text it already holds, and null hides it.
     */
    private fun handleError(errorType: ApiError?) {
        errorType?.let {
            if (it == ApiError.ErrorType) {
                setErrorText(StringRes.errorTitle, StringRes.errorSubtitle)
            } else {
                setErrorText()
            }
        }

        errorContainer.visibility = if (errorType != null) VISIBLE else GONE
    }

    /**
     * A null argument leaves that label's current text unchanged.
     */
    private fun setErrorText(title: Int? = null, message: Int? = null) {
        title?.let { errorTitle.setText(it) }
        message?.let { errorMessage.setText(it) }
        errorContainer.visibility = VISIBLE
    }

    private fun showPropertyProfile(propertyProfileModel: PropertyProfileModel, isFromCache: Boolean) {
        loadingSpinnerContainer.visibility = GONE
        errorContainer.visibility = GONE

        // Without a URL the image view keeps whatever it showed before.
        propertyProfileModel.propertyAvatar?.url?.let {
            Glide.with(this).load(it).circleCrop().into(profileView)
        }
        // A null or blank nickname leaves the label as it was; it is never hidden here.
        propertyProfileModel.nickname?.let {
            if (it.isNotBlank()) {
                houseNameLabel.text = it
                houseNameLabel.setVisible(true)
            }
        }
        addressLabel.text = propertyProfileModel.address

        // If the profile or its buttonText is null, the main button is hidden.
        propertyProfileModel.propertyProfile?.buttonText?.let {
            profileButton.setControlLabel(it)
        } ?: run { profileButton.visibility = GONE }

        val buttonModels = viewModel.buildButtonModels(propertyProfileModel.buttons)

        // Each content emission builds a new adapter from the presenter's button models.
        recyclerView.adapter = PropertyProfileButtonAdapter(buttonModels, object : PropertyProfileButtonAdapter.OnButtonClickListener {
            override fun onButtonClick(type: PropertyProfilePresenter.PropertyProfileButtonType) {
                // If the fragment is detached, activity is null and the click is dropped.
                activity?.runOnUiThread {
                    // The presenter receives this fragment. The title res id it stores here is
                    // what onActivityResult later matches.
                    viewModel.updateTitleResId(type, this@PropertyProfileFragment)
                    trackMenuCta(type)
                }
            }
        })

        val selectorButton = binding.imageEnd
        // The selector icon is shown only when the propertySelectorEnabled resource is true.
        selectorButton.visibility = if (requireContext().resources.getBoolean(BoolRes.propertySelectorEnabled)) VISIBLE else GONE
        selectorButton.setOnClickListener(::onSelectorClick)
    }

    private fun trackMenuCta(type: PropertyProfilePresenter.PropertyProfileButtonType) {
        val ctaName: String = type.typeName
        // A single tap event whose ctaName comes from the button type's typeName.
        val event = AnalyticsEvent(AnalyticsEventType.DRD_MEAT_BALL_MENU_CTA_TAP)
        event.addParameter("ctaName", ctaName)
        analyticsTracker.logEvent(event)
    }

    /**
     * Children go into the child manager's fragmentContainer, tagged with their class name.
     */
    private fun addFragment(fragment: Fragment, addToBackStack: Boolean) {
        val transaction = childFragmentManager.beginTransaction()
            .add(IdRes.fragmentContainer, fragment, fragment.javaClass.name)

        if (addToBackStack) {
            transaction.addToBackStack(fragment.javaClass.name)
        }

        // Does not throw if state is already saved, but then the transaction may be lost on
        // restore.
        transaction.commitAllowingStateLoss()
    }

    /**
     * The click handlers ignore the clicked view and forward to the matching action.
     */
    private fun onCloseClick(view: View) {
        dismissFragment(view)
    }

    private fun onSelectorClick(view: View) {
        openSelectorFragment(view)
    }

    private fun onProfileButtonClick(view: View) {
        openProfileAction(view)
    }

    private fun onErrorButtonClick(view: View) {
        reloadProfile(view)
    }

    private fun dismissFragment(view: View) {
        dismiss()
    }

    private fun openProfileAction(view: View) {
        viewModel.onSettingsClicked()
    }

    /**
     * Retrying re-runs the load; the new results arrive through the collector set up in
     * onViewCreated.
     */
    private fun reloadProfile(view: View) {
        viewModel.loadPropertyProfile()
    }

    private fun openSelectorFragment(view: View) {
        // Added without a back-stack entry, so Back does not pop it on its own.
        addFragment(ToolbarFragment(), false)
    }
}
