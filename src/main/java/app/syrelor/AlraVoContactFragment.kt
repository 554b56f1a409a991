/*
 * Shows a contact form with phone, email, an optional message and a terms checkbox, and sends each
 * edit to AlraVoSupportPresenter as a full AlraVoContact snapshot. Views are bound and the
 * presenter attached in onViewCreated. On resume the screen is logged and the contact is loaded;
 * it comes back through showContact, while the labels and the linked terms text come through
 * showInfo. Listeners are detached while saved values are written into the fields, then
 * reattached.
 */
package app.syrelor

import analytics.AnalyticsLogger
import analytics.AnalyticsScreen
import android.os.Bundle
import android.telephony.PhoneNumberUtils
import android.text.Editable
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import app.ralnedex.AlraVoSupportPresenter
import app.ralnedex.AlraVoSupportView
import app.markup.SpannedTextBuilder
import app.ui.ErrorStateFragment
import app.ui.util.hideKeyboard
import com.google.android.material.checkbox.MaterialCheckBox
import alravo.R
import javax.inject.Inject
import nz.co.brarora.appcommons.ui.StyledText
import nz.co.sydedex.alravo.domain.model.AlraVoContact
import nz.co.sydedex.alravo.domain.model.AlraVoInfo

class AlraVoContactFragment : ErrorStateFragment(), AlraVoSupportView {

    @Inject
    lateinit var presenter: AlraVoSupportPresenter
    @Inject
    lateinit var analyticsEventTracker: AnalyticsLogger
    /**
     * Every view field is lateinit and assigned in onViewCreated; touching one earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewContainer: View
    private lateinit var alraVoContactTitle: TextView
    private lateinit var phoneNumberLabel: TextView
    private lateinit var emailAddressLabel: TextView
    private lateinit var additionalMessageLabel: TextView
    private lateinit var termsAndConditionsLabel: TextView
    private lateinit var phoneNumberInput: EditText
    private lateinit var emailAddressInput: EditText
    private lateinit var additionalMessageInput: EditText
    private lateinit var termsCheckbox: MaterialCheckBox

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_alravo_contact_details, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.detachView()
    }

    override fun onResume() {
        super.onResume()
        trackScreenView()
        // Runs on every resume, so returning to the screen reloads the contact and rewrites the
        // fields through showContact.
        presenter.loadContact()
    }

    override fun showContact(contact: AlraVoContact) {
        // The watchers are removed first, because setText would fire onTextChanged and submit a
        // snapshot mixing the new value with fields not yet rewritten.
        removeTextWatchers()
        phoneNumberInput.setText(contact.phoneNumber)
        emailAddressInput.setText(contact.email)
        additionalMessageInput.setText(contact.message)
        // The checkbox listener stays bound, so a changed value here still triggers submitContact
        // through onTermsChecked.
        termsCheckbox.isChecked = contact.termsAccepted
        // These calls only set errors for invalid loaded values; an existing error stays until the
        // field regains focus.
        showEmailError()
        showPhoneError()
        addTextWatchers()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewContainer = view
        alraVoContactTitle = view.findViewById(R.id.contactDetailsTitle)
        phoneNumberLabel = view.findViewById(R.id.moveMobileNumberLabel)
        emailAddressLabel = view.findViewById(R.id.emailAddressLabel)
        additionalMessageLabel = view.findViewById(R.id.additionalMessageLabel)
        termsAndConditionsLabel = view.findViewById(R.id.termsAndConditionsLabel)
        phoneNumberInput = view.findViewById(R.id.phoneNumber)
        emailAddressInput = view.findViewById(R.id.emailAddress)
        additionalMessageInput = view.findViewById(R.id.additionalMessage)
        termsCheckbox = view.findViewById(R.id.contactAgreeToTerms)
        // Every view field is assigned before attachView, so presenter callbacks to showInfo or
        // showContact can use them.
        addTextWatchers()
        bindTermsCheckbox()
        presenter.attachView(this)
    }

    override fun showInfo(info: AlraVoInfo) {
        alraVoContactTitle.text = info.titles.contactDetailsTitle
        phoneNumberLabel.text = info.titles.mobileNumberLabel
        emailAddressLabel.text = info.titles.emailAddressLabel
        additionalMessageLabel.text = info.titles.additionalMessageLabel
        // The terms text carries clickable link spans, and LinkMovementMethod is what makes those
        // spans respond to taps.
        termsAndConditionsLabel.text = buildTermsText(info)
        termsAndConditionsLabel.movementMethod = LinkMovementMethod.getInstance()
        viewContainer.invalidate()
    }

    private fun buildTermsText(info: AlraVoInfo): CharSequence? {
        return SpannedTextBuilder(requireContext())
            .useDefaultCategories()
            .buildText(
                StyledText(
                    "${info.titles.termsAndConditionsLabel}\n",
                    info.titles.termsAndConditionsSubstrings.map {
                        // Each substring is copied with a linkAction that sends the tapped url to
                        // presenter.openUrl, so link handling stays in the presenter.
                        it.copy(linkAction = { url -> presenter.openUrl(url) })
                    }
                )
            )
    }

    /**
     * The same textWatcher and focusChangeListener instances are used here and in
     * removeTextWatchers; removeTextChangedListener only removes the exact instance that was
     * added.
     */
    private fun addTextWatchers() {
        phoneNumberInput.addTextChangedListener(textWatcher)
        emailAddressInput.addTextChangedListener(textWatcher)
        additionalMessageInput.addTextChangedListener(textWatcher)
        // Only the email and phone fields get focus listeners; the message field is never
        // validated.
        emailAddressInput.onFocusChangeListener = focusChangeListener
        phoneNumberInput.onFocusChangeListener = focusChangeListener
    }

    private fun bindTermsCheckbox() {
        termsCheckbox.setOnCheckedChangeListener { buttonView, isChecked ->
            onTermsChecked(buttonView, isChecked)
        }
    }

    private fun removeTextWatchers() {
        phoneNumberInput.removeTextChangedListener(textWatcher)
        emailAddressInput.removeTextChangedListener(textWatcher)
        additionalMessageInput.removeTextChangedListener(textWatcher)
        phoneNumberInput.onFocusChangeListener = null
        emailAddressInput.onFocusChangeListener = null
    }

    private fun isEmailValid(): Boolean {
        val emailMatcher = Patterns.EMAIL_ADDRESS.matcher(emailAddressInput.text?.toString())
        // An empty field counts as valid, so the email is optional; for example, "" gives true and
        // "abc" gives false.
        return emailMatcher.matches() || emailAddressInput.text.toString().isEmpty()
    }

    private fun isPhoneValid(): Boolean {
        // As with email, an empty phone number is accepted; otherwise
        // PhoneNumberUtils.isGlobalPhoneNumber decides.
        return PhoneNumberUtils.isGlobalPhoneNumber(phoneNumberInput.text.toString()) || phoneNumberInput.text.isEmpty()
    }

    private fun showPhoneError() {
        // This only ever sets the error; it is cleared in onFocusChanged when the field gains
        // focus.
        if (!isPhoneValid()) {
            phoneNumberInput.error = getString(R.string.phone_number_error)
        }
    }

    private fun showEmailError() {
        if (!isEmailValid()) {
            emailAddressInput.error = getString(R.string.email_address_error)
        }
    }

    private fun onTermsChecked(buttonView: CompoundButton, isChecked: Boolean) {
        // isChecked is not used, because submitContact reads the checkbox state itself.
        buttonView.hideKeyboard()
        submitContact()
    }

    private fun trackScreenView() {
        // view?.run logs the screen only while the fragment has a view.
        view?.run {
            analyticsEventTracker.logScreen(AnalyticsScreen.HOME_MOVE_CONTACT_DETAILS.screenName)
        }
    }

    private fun onFocusChanged(view: View, hasFocus: Boolean) {
        // Gaining focus clears that field's error; losing focus checks the field again, chosen by
        // its id.
        if (hasFocus) {
            (view as EditText).error = null
        } else {
            when (view.id) {
                R.id.emailAddress -> showEmailError()
                R.id.phoneNumber -> showPhoneError()
            }
        }
    }

    private fun onTextChanged() {
        submitContact()
    }

    /**
     * Called on every text change in the three fields and on each checkbox change. It sends a full
     * snapshot with the current validity flags rather than only what changed.
     */
    private fun submitContact() {
        presenter.sendContact(
            AlraVoContact(
                phoneNumber = phoneNumberInput.text.toString(),
                validPhone = isPhoneValid(),
                email = emailAddressInput.text.toString(),
                validEmail = isEmailValid(),
                message = additionalMessageInput.text.toString(),
                termsAccepted = termsCheckbox.isChecked
            )
        )
    }

    /**
     * Declared after the methods but initialized at construction, so it exists before
     * onViewCreated adds it; only onTextChanged does any work.
     */
    private val textWatcher = object : TextWatcher {
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = this@AlraVoContactFragment.onTextChanged()
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
        override fun afterTextChanged(s: Editable?) = Unit
    }

    private val focusChangeListener = View.OnFocusChangeListener { view, hasFocus ->
        onFocusChanged(view, hasFocus)
    }
}
