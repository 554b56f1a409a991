/*
 * Renders the account settings screen from the view model's state flow and sends user actions back
 * to the view model as update or navigation calls. onViewCreated collects the state and routes it:
 * Success shows the spinner, Failure goes to onError, and Content goes to showAccountSettings.
 * marketingAndPromotions keeps the last rendered marketing value; the toggle handler inverts it to
 * build its request, and showUpdateMessage reads it to choose its text. The text of
 * accountEmailValue supplies the email sent with each update and also marks, through its
 * placeholder, that no email exists. binding is set in onCreateView and infoMessage in
 * onViewCreated, so both must exist before any state is rendered.
 */
package nz.co.sydedex.feature.account.profileenhancement.ui

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.binding.AccountSettingsBinding
import errors.ApiError
import app.markup.SpannedTextBuilder
import app.profile2.AccountSettingsViewModel
import app.res.R.color as ColorRes
import app.res.R.drawable as DrawableRes
import app.res.R.integer as IntegerRes
import app.res.R.string as StringRes
import app.state.Result
import app.ui.ErrorStateFragment
import app.ui.applyLinkColor
import javax.inject.Inject
import kotlinx.coroutines.launch
import nz.co.brarora.appcommons.ui.StyledString
import nz.co.brarora.appcommons.ui.StyledText
import nz.co.brarora.appcommons.ui.dashboardredesign.DashboardTooltip
import nz.co.sydedex.feature.account.profileenhancement.model.AccountSettingsModel
import profile.data2.ProfileApi2
import ui.snackbar.CustomSnackbar

class AccountSettingsFragment : ErrorStateFragment() {

    /**
     * Built lazily with the injected factory, so injection must happen before the first access in
     * onViewCreated or onResume.
     */
    val viewModel by viewModels<AccountSettingsViewModel> { viewModelFactory }
    /**
     * Holds false until the first Content render, so a toggle tap before that would request true.
     */
    private var marketingAndPromotions: Boolean = false
    /**
     * Assigned from the edit-email message view in onViewCreated; showAccountSettings writes to it
     * only when the account has no email.
     */
    private lateinit var infoMessage: TextView


    companion object Factory {
        fun create(): AccountSettingsFragment {
            return AccountSettingsFragment()
        }
    }

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Set in onCreateView and read by every render, error and listener path in this class.
     */
    private lateinit var binding: AccountSettingsBinding

    /**
     * Input to buildInfoMessage; the empty-email branch builds one with a single underlined link
     * substring.
     */
    data class Message(
        val description: String,
        val descriptionSubstrings: List<StyledString>
    )

    /**
     * Every styled substring gets its click replaced, so tapping the link always opens the email
     * screen, whatever linkAction it carried before.
     */
    private fun buildInfoMessage(message: Message): CharSequence? {
        return SpannedTextBuilder(requireContext()).useDefaultCategories().buildText(
            StyledText(
                message.description,
                message.descriptionSubstrings.map { it.copy(linkAction = { openEmailScreen() }) }
            )
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        setHasOptionsMenu(true)
        // Inflate the layout for this fragment
        binding = AccountSettingsBinding.inflate(inflater)
        return binding.root
    }

    /**
     * A coded error whose code matches a preference update type shows only a snackbar. Any other
     * non-null error falls through to the full-screen error view, which hides the main
     * container.
     */
    override fun onError(error: ApiError?) {
        if (error != null) {

            // Preference update failures arrive as CustomMessage errors whose message is compared
            // with the preference type ids.
            if (error is ApiError.CustomMessage) {
                when (error.message) {
                    ProfileApi2.PreferenceType.UPDATE_MARKET_PROMOTIONS.id -> {
                        showMessage(
                            DrawableRes.ic_error,
                            getText(StringRes.update_promotions_failed).toString()
                        )
                        // Returning here keeps the settings content on screen behind the snackbar
                        // instead of replacing it with the error view.
                        return
                    }

                    ProfileApi2.PreferenceType.UPDATE_EBILLS_PERMISSIONS.id -> {
                        showMessage(
                            DrawableRes.ic_error,
                            getText(StringRes.update_ebills_failed).toString()
                        )
                        return
                    }
                }
            }

            // Reached by any other non-null error, including a CustomMessage whose message matches
            // neither id.
            binding.errorView.setErrorMessage(getString(StringRes.account_settings_error))
            binding.mainContainer.visibility = View.GONE
            binding.errorView.visibility = View.VISIBLE
        } else {
            // A null error only hides the error view; whether the main container shows depends on
            // the caller.
            binding.errorView.visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning from the email or postal address screens reloads and
        // re-renders the settings.
        viewModel.loadAccountSettings()
    }


    /**
     * Fills the views only when both data and its accountInfo are non-null. The four flags come
     * from the Content state and only decide which success snackbar, if any, is shown after
     * rendering.
     */
    fun showAccountSettings(
        data: AccountSettingsModel?,
        isAddressUpdated: Boolean,
        isAccountEmailUpdated: Boolean,
        isSendBillViaEmail: Boolean,
        isSendPromotionViaEmail: Boolean
    ) {
        // Set first because showLoading, called just before this in the Content branch, hides the
        // container; it stays visible even when data is null.
        binding.mainContainer.visibility = View.VISIBLE

        if (data != null) {
            val accountInfo = data.accountInfo
            if (accountInfo != null) {

                val setting = data.emailPermissions
                val permissions = setting.permissions

                val accountDetails = accountInfo.accountDetails
                binding.accountInfoTitle.text = accountInfo.title
                binding.customerNumberTitle.text = accountDetails.customerNumber.title
                binding.customerNumberValue.text = accountDetails.customerNumber.value
                binding.accountEmailTitle.text = accountDetails.accountEmail.title

                // Without an account email, the marketing toggle is disabled and an add-email
                // prompt is shown. accountEmailValue then holds placeholder text, which
                // openEmailScreen checks for.
                if (accountDetails.accountEmail.value.isNotEmpty()) {
                    binding.accountEmailValue.text = accountDetails.accountEmail.value
                    binding.editEmailMessage.visibility = View.GONE
                    binding.marketingToggle.isEnabled = true
                } else {
                    binding.marketingToggle.isEnabled = false
                    binding.accountEmailValue.text = getString(StringRes.account_email_empty)
                    binding.editEmailMessage.visibility = View.VISIBLE
                    val substrings = mutableListOf<StyledString>()
                    substrings.add(
                        StyledString(
                            getString(StringRes.add_email_link),
                            underline = true,
                            category = "",
                            link = true
                        )
                    )
                    val message =
                        Message(getString(StringRes.add_email_description), substrings)

                    message.descriptionSubstrings.forEach { it.applyLinkColor(ColorRes.link) }
                    infoMessage.text = buildInfoMessage(message)
                    // Without a movement method, the clickable spans produced by buildInfoMessage
                    // would not respond to taps.
                    infoMessage.movementMethod = LinkMovementMethod.getInstance()
                }



                // Re-registered on every render, so the tooltip always shows the infoMessage of
                // the latest accountDetails.
                binding.accountEmailInfo.setOnClickListener {
                    val tooltip = DashboardTooltip(this.requireContext())
                    tooltip.setWidth(resources.getInteger(IntegerRes.tooltip_width))
                    tooltip.setSubtitle(accountDetails.accountEmail.infoMessage)
                    tooltip.setLinkText(getString(StringRes.tooltip_link))
                    tooltip.show(it)
                }

                binding.postalAddressTitle.text = accountDetails.postalAddress.title
                if (accountDetails.postalAddress.value.isNotEmpty()) {
                    binding.postalAddressValue.text = accountDetails.postalAddress.value
                } else {
                    binding.postalAddressValue.text = getString(StringRes.postal_address_empty)
                }

                binding.emailPermissionsTitle.text = setting.title
                binding.marketingTitle.text = permissions.marketingAndPromotions.title
                // Kept so the toggle click can request the opposite value and showUpdateMessage
                // can pick the subscribed or unsubscribed text.
                marketingAndPromotions = permissions.marketingAndPromotions.value
                if (permissions.marketingAndPromotions.value) {
                    binding.marketingToggle.setImageResource(DrawableRes.ic_toggle_on)
                } else {
                    binding.marketingToggle.setImageResource(DrawableRes.ic_toggle_off)
                }
                binding.marketingInfo.setOnClickListener {
                    val tooltip = DashboardTooltip(this.requireContext())
                    tooltip.setWidth(resources.getInteger(IntegerRes.tooltip_width))
                    tooltip.setSubtitle(permissions.marketingAndPromotions.infoMessage)
                    tooltip.setLinkText(getString(StringRes.tooltip_link))
                    tooltip.show(it)
                }

                binding.billViaEmailTitle.text = permissions.billViaEmail.title
                binding.billViaEmailDescription.text = permissions.billViaEmail.description
                // When eBills are on, the turn-on block is hidden and the enabled title with a
                // tick is shown. When they are off, the turn-on button is enabled only if an
                // account email exists.
                if (permissions.billViaEmail.value) {
                    binding.eBillingBlock.visibility = View.GONE
                    binding.separatorView.visibility = View.VISIBLE
                    binding.ebillsAccountEmail.visibility = View.VISIBLE
                    binding.ebillsAccountEmail.text = permissions.billViaEmail.eBillEnabledTitle
                    binding.tick.visibility = View.VISIBLE
                } else {
                    binding.eBillingBlock.visibility = View.VISIBLE
                    binding.separatorView.visibility = View.INVISIBLE
                    binding.ebillsAccountEmail.visibility = View.GONE
                    binding.tick.visibility = View.GONE
                    if (accountDetails.accountEmail.value.isEmpty()) {
                        binding.turnOnEbillButton.isEnabled = false
                    } else {
                        binding.turnOnEbillButton.isEnabled = true
                    }
                }
                // show success message


                if (isAddressUpdated || isAccountEmailUpdated || isSendBillViaEmail || isSendPromotionViaEmail) {
                    // Called after marketingAndPromotions has been updated above, so the
                    // promotions message reflects the newly loaded value.
                    showUpdateMessage(
                        isAddressUpdated,
                        isAccountEmailUpdated,
                        isSendBillViaEmail,
                        isSendPromotionViaEmail
                    )
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        infoMessage = binding.editEmailMessage.subtitle
        // Collection is tied to the view lifecycle and stops when the view is destroyed, so
        // binding is never touched after that.
        viewLifecycleOwner.lifecycleScope.launch {
            launch {
                viewModel.state.collect { res ->
                    when (res) {
                        is Result.Success -> {
                            // A Success result shows the spinner and clears errors but renders
                            // nothing; only Content carries data to display.
                            showLoading(true)
                            onError(null)
                        }

                        is Result.Failure -> {
                            showLoading(false)
                            // showLoading(false) hides the main container first, so a preference
                            // error's snackbar relies on showMessage to show it again.
                            onError(res.errorType)
                        }

                        is Result.Content -> {
                            // showLoading hides the main container, and showAccountSettings makes
                            // it visible again on the next call.
                            showLoading(false)
                            onError(null)
                            val state = res.value
                            showAccountSettings(
                                state.data,
                                state.isAddressUpdated,
                                state.isAccountEmailUpdated,
                                state.sendBillViaEmail,
                                state.sendPromotionViaEmail
                            )
                        }

                        is Result.Empty -> Unit
                    }
                }
            }
        }
        binding.errorView.setRetryClickListener {
            viewModel.loadAccountSettings()
        }

        binding.backButton.setOnClickListener {
            viewModel.navigateBack()
        }

        binding.editEmailButton.setOnClickListener {
            openEmailScreen()
        }

        binding.marketingToggle.setOnClickListener {
            // Sends the displayed email, null for the bill preference and the inverse of the
            // stored marketing value. The toggle is disabled when no email exists, so the
            // placeholder text is not sent from here.
            viewModel.updateEmail(binding.accountEmailValue.text.toString(), null, !marketingAndPromotions)
        }

        binding.turnOnEbillButton.setOnClickListener {
            // Runs only while the fragment is attached to an activity. The confirm action in the
            // sheet calls onTurnOnNowClicked.
            activity?.let {
                RetryBottomSheetFragment.show(
                    it,
                    StringRes.turn_on_ebill_title,
                    StringRes.turn_on_ebill_message, StringRes.turn_on_ebill_button
                ) {
                    onTurnOnNowClicked()
                }
            }
        }

        // Replaces the back listener set earlier with one that does the same thing.
        binding.backButton.setOnClickListener { viewModel.navigateBack() }

        binding.editEmailButton.setOnClickListener { openEmailScreen() }

        // The postal address row opens its edit screen.
        listOf(binding.postalAddressTitle, binding.postalAddressValue).forEach {
            it.setOnClickListener { viewModel.navigateToPostalAddress() }
        }

        // Taps on these areas are forwarded to the matching info icons
        binding.accountEmailInfoArea.setOnClickListener { binding.accountEmailInfo.performClick() }

        binding.marketingInfoArea.setOnClickListener { binding.marketingInfo.performClick() }
    }

    /**
     * Shows a snackbar for only one update, chosen in this order: address, email, eBill,
     * promotions. For example, if address and promotions both changed, only address_updated is
     * shown. If no flag is set, the message stays empty, but the only caller first checks that at
     * least one flag is true.
     */
    private fun showUpdateMessage(
        isAddressUpdated: Boolean,
        isAccountEmailUpdated: Boolean,
        isSendBillViaEmail: Boolean,
        isSendPromotionViaEmail: Boolean
    ) {
        var message: String = ""
        if (isAddressUpdated) message = getString(StringRes.address_updated)
        else if (isAccountEmailUpdated) message = getString(StringRes.account_email_updated)
        else if (isSendBillViaEmail) message = getString(StringRes.ebill_enabled)
        else if (isSendPromotionViaEmail) {
            if (marketingAndPromotions) message = getString(StringRes.promotions_subscribed)
            else message = getString(StringRes.promotions_unsubscribed)
        }

        showMessage(DrawableRes.ic_success, message)
    }

    /**
     * Both the error view and the main container are always hidden here, so callers must show
     * whichever one they need afterwards.
     */
    override fun showLoading(loading: Boolean) {
        if (loading) {
            binding.loadingSpinner.visibility = View.VISIBLE
        } else {
            binding.loadingSpinner.visibility = View.GONE
        }
        binding.errorView.visibility = View.GONE
        binding.mainContainer.visibility = View.GONE
    }

    /**
     * The main container is made visible so the snackbar has content behind it. onError leaves it
     * shown for preference update errors.
     */
    private fun showMessage(resId: Int, message: String) {
        binding.mainContainer.visibility = View.VISIBLE
        CustomSnackbar.CustomSnackbarBuilder(
            requireActivity() as AppCompatActivity, this.requireView()
        )
            .setIconMessage(
                resId,
                message
            )

            .build().show()
    }

    /**
     * Requests eBills on with the displayed email; null leaves the marketing preference unchanged.
     */
    private fun onTurnOnNowClicked() {
        viewModel.updateEmail(binding.accountEmailValue.text.toString(), true, null)
    }

    private fun openEmailScreen() {

        // The placeholder text means there is no account email, so the email screen is opened with
        // null instead of that text.
        if (binding.accountEmailValue.text == getString(StringRes.account_email_empty)) {
            viewModel.navigateToEmail(null)
        } else viewModel.navigateToEmail(binding.accountEmailValue.text.toString())
    }
}
