/*
 * Edits contact details for a move: a phone number, an email address, an optional message and
 * acceptance of the terms. The presenter supplies headings and link text through showInfo and
 * saved values through showContact. The fragment sends the whole form back through saveContact
 * after every keystroke and every checkbox change. Validity flags go with each save, and error
 * hints appear when a phone or email field loses focus. Listeners are attached in onStart and
 * removed in onStop, and showContact removes them while it fills the fields.
 */
package app.eldevo

import android.os.Bundle
import android.telephony.PhoneNumberUtils
import android.text.Editable
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.isVisible
import com.google.android.material.checkbox.MaterialCheckBox
import analytics.AnalyticsScreen
import analytics.ScreenNavigator
import app.alravo.AlraVoContactPresenter
import app.alravo.AlraVoContactView
import app.markup.SpannedTextBuilder
import app.ui.ErrorStateFragment
import app.ui.util.addTextChangeListener
import app.ui.util.hideKeyboard
import alravo.R.id as IdRes
import alravo.R.layout as LayoutIds
import alravo.R.string as StringIds
import javax.inject.Inject
import nz.co.brarora.appcommons.ui.StyledString
import nz.co.brarora.appcommons.ui.StyledText
import nz.co.brarora.appcommons.ui.errorView.ErrorView
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDContact
import nz.co.sydedex.homemoveredesign.domain.model.RDAlraVoContact

/**
 * Views are bound in onViewCreated, so any lateinit view read before then throws
 * UninitializedPropertyAccessException.
 */
class ContactDetailsFragment : ErrorStateFragment(), AlraVoContactView {

    @Inject
    lateinit var presenter: AlraVoContactPresenter

    @Inject
    lateinit var analyticsScreenTracker: ScreenNavigator

    private lateinit var alraVoContactTitle: TextView

    private lateinit var phoneNumberLabel: TextView
    private lateinit var emailAddressLabel: TextView
    private lateinit var additionalMessageLabel: TextView

    private lateinit var termsAndConditionsLabel: TextView

    private lateinit var phoneNumberInput: EditText
    private lateinit var emailAddressInput: EditText
    private lateinit var additionalMessageInput: EditText

    private lateinit var termsCheckbox: MaterialCheckBox

    /**
     * Holds the inflated root so showInfo can invalidate it after changing the texts.
     */
    private lateinit var viewContainer: View

    private lateinit var contactErrorView: ErrorView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(LayoutIds.fragmentContactDetails, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewContainer = view
        alraVoContactTitle = view.findViewById(IdRes.alraVoContactTitle)

        phoneNumberLabel = view.findViewById(IdRes.phoneNumberLabel)
        emailAddressLabel = view.findViewById(IdRes.emailAddressLabel)
        additionalMessageLabel = view.findViewById(IdRes.additionalMessageLabel)

        termsAndConditionsLabel = view.findViewById(IdRes.termsAndConditionsLabel)

        phoneNumberInput = view.findViewById(IdRes.phoneNumberInput)
        emailAddressInput = view.findViewById(IdRes.emailAddressInput)
        additionalMessageInput = view.findViewById(IdRes.additionalMessageInput)

        termsCheckbox = view.findViewById(IdRes.termsCheckbox)

        // An empty field hides its label (INVISIBLE keeps its space), and the hint set in
        // showContact, copied from the label, shows the caption instead.
        phoneNumberInput.addTextChangeListener {
            phoneNumberLabel.visibility = if (it.isEmpty()) View.INVISIBLE else View.VISIBLE
        }
        emailAddressInput.addTextChangeListener {
            emailAddressLabel.visibility = if (it.isEmpty()) View.INVISIBLE else View.VISIBLE
        }
        additionalMessageInput.addTextChangeListener {
            additionalMessageLabel.visibility = if (it.isEmpty()) View.INVISIBLE else View.VISIBLE
        }

        contactErrorView = view.findViewById(IdRes.errorView)

        // Retry asks for both the headings and the saved contact, just as onStart does.
        contactErrorView.setRetryClickListener {
            presenter.loadInfo()
            presenter.loadDetail()
        }

        bindTermsCheckbox()
    }

    /**
     * Listeners and the view are attached before loadInfo and loadDetail are requested.
     */
    override fun onStart() {
        super.onStart()
        attachInputListeners()
        presenter.attachView(this)
        trackScreenView()
        presenter.loadInfo()
        presenter.loadDetail()
    }

    override fun onStop() {
        super.onStop()
        // Detached on stop so edits and focus changes stop saving through the presenter.
        detachInputListeners()
        presenter.detachView()
    }

    /**
     * Labels set here are later copied into the input hints by showContact, so the hints show
     * these texts only if showInfo ran first.
     */
    override fun showInfo(info: RDAlraVoContact) {
        alraVoContactTitle.text = info.titlesRD.contactDetailsHeading

        phoneNumberLabel.text = info.titlesRD.contactPhone
        emailAddressLabel.text = info.titlesRD.contactEmail
        additionalMessageLabel.text = info.titlesRD.contactAdditional

        termsAndConditionsLabel.text = buildTermsText(info)

        // Without LinkMovementMethod, the link spans from buildTermsText would show but would not
        // react to taps.
        termsAndConditionsLabel.movementMethod = LinkMovementMethod.getInstance()

        viewContainer.invalidate()
    }

    override fun showContact(contact: AlraVoRDContact) {
        // setText fires onTextChanged, so with the watcher still attached each of the three fills
        // would call submitContact with a half-filled form.
        detachInputListeners()

        phoneNumberInput.setText(contact.phoneNumber)
        phoneNumberInput.hint = phoneNumberLabel.text

        emailAddressInput.setText(contact.email)
        emailAddressInput.hint = emailAddressLabel.text

        additionalMessageInput.setText(contact.message)
        additionalMessageInput.hint = additionalMessageLabel.text

        // The checkbox listener is not detached, so a change of checked state here goes through
        // bindTermsCheckbox and saves the form.
        termsCheckbox.isChecked = contact.termsAccepted

        // Force showing errors (if any) for initial input state:
        showEmailError()
        showPhoneError()

        attachInputListeners()

    }

    override fun showError(isError: Boolean) {
        contactErrorView.isVisible = isError
    }

    /* Helpers */

    private fun bindTermsCheckbox() {
        // Checking or unchecking hides the keyboard and saves the whole form, including the new
        // checked state.
        termsCheckbox.setOnCheckedChangeListener { buttonView, _ ->
            buttonView.hideKeyboard()
            submitContact()
        }
    }

    /**
     * The watcher is one shared instance, which lets detachInputListeners remove it by the same
     * reference. The additional message has no focus listener because it is never validated.
     */
    private fun attachInputListeners() {
        phoneNumberInput.addTextChangedListener(textWatcher)
        emailAddressInput.addTextChangedListener(textWatcher)
        additionalMessageInput.addTextChangedListener(textWatcher)

        emailAddressInput.onFocusChangeListener = focusChangeListener
        phoneNumberInput.onFocusChangeListener = focusChangeListener
    }

    // Clears the error while an input is focused, validates it when focus leaves
    private val focusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
        if (hasFocus) {
            (v as EditText).error = null
        } else {
            when (v.id) {
                IdRes.emailAddressInput -> showEmailError()
                IdRes.phoneNumberInput -> showPhoneError()
            }
        }
    }

    /**
     * Clearing the watcher and focus listeners together leaves no path from the inputs to the
     * presenter until they are attached again.
     */
    private fun detachInputListeners() {
        phoneNumberInput.removeTextChangedListener(textWatcher)
        emailAddressInput.removeTextChangedListener(textWatcher)
        additionalMessageInput.removeTextChangedListener(textWatcher)
        phoneNumberInput.onFocusChangeListener = null
        emailAddressInput.onFocusChangeListener = null
    }

    /**
     * Each save is a full snapshot of all fields. Validity is computed afresh, so an empty email
     * gives validEmail = true.
     */
    private fun submitContact() {
        val contact = AlraVoRDContact(
            phoneNumber = phoneNumberInput.text.toString(),
            validPhone = isPhoneValid(),
            email = emailAddressInput.text.toString(),
            validEmail = isEmailValid(),
            message = additionalMessageInput.text.toString(),
            termsAccepted = termsCheckbox.isChecked
        )
        presenter.saveContact(contact)
    }

    /**
     * Only tracks when the fragment is attached to an activity, since activity is null otherwise.
     */
    private fun trackScreenView() {
        activity?.also {
            analyticsScreenTracker.openScreen(it, AnalyticsScreen.HOME_MOVE_CONTACT_DETAILS)
        }
    }

    /**
     * Only sets the error and never clears it. Clearing happens when the field gains focus.
     */
    private fun showEmailError() {
        if (!isEmailValid()) {
            emailAddressInput.error = getString(StringIds.invalidEmail)
        }
    }

    private fun showPhoneError() {
        if (!isPhoneValid()) {
            phoneNumberInput.error = getString(StringIds.invalidPhoneNumber)
        }
    }

    /**
     * Joins the terms sentence from six format arguments and attaches presenter.openUrl to every
     * link substring. The LPG and offer parts are added only when their flags are set.
     */
    private fun buildTermsText(info: RDAlraVoContact): CharSequence? {
        val textBuilder = SpannedTextBuilder(requireContext())
            .useDefaultCategories()

        val linkTexts = mutableListOf<StyledString>()

        // copy keeps each substring's text and style but replaces its linkAction, so a tapped link
        // opens through the presenter.
        linkTexts.addAll(info.titlesRD.termsAndConditionsSubstring.map {
            it.copy(linkAction = { url -> presenter.openUrl(url) })
        })

        val lpgTc: String
        val lpgTcLabel: String
        // When LPG is selected, the second format argument becomes " and " plus the LPG terms
        // title. Otherwise it is an empty string, so the sentence drops that part entirely.
        if (info.isLPGSelected) {
            linkTexts.addAll(info.titlesRD.lpgTermsAndConditionsSubstring.map {
                it.copy(linkAction = { url -> presenter.openUrl(url) })
            })
            lpgTcLabel = " and "
            lpgTc = info.titlesRD.lpgTermsAndConditions
        } else {
            lpgTc = ""
            lpgTcLabel = ""
        }

        val offerTerms: String
        val offerTermsLabel: String
        // The same pattern applies to the offer terms: hasPowerShort gives " , " plus the offer
        // title as the third argument, and otherwise an empty string.
        if (info.hasPowerShort) {
            linkTexts.addAll(info.titlesRD.offerTermsSubstring.map {
                it.copy(linkAction = { url -> presenter.openUrl(url) })
            })
            offerTermsLabel = " , "
            offerTerms = info.titlesRD.offerTerms
        } else {
            offerTermsLabel = ""
            offerTerms = ""
        }

        linkTexts.addAll(info.titlesRD.privacyPolicySubstring.map {
            it.copy(linkAction = { url -> presenter.openUrl(url) })
        })

        linkTexts.addAll(info.titlesRD.currentPricesSubstring.map {
            it.copy(linkAction = { url -> presenter.openUrl(url) })
        })

        // Arguments fill the placeholders of termsAndConditionsText in order. The last four are
        // always present, whatever the flags.
        val tc = resources.getString(StringIds.termsAndConditionsText,
            info.titlesRD.termsAndConditions,
            lpgTcLabel + lpgTc,
            offerTermsLabel + offerTerms,
            info.titlesRD.privacyPolicy,
            info.titlesRD.termsAndConditionsConsent,
            info.titlesRD.currentPrices
        )

        // Each link is applied to the matching substring in the formatted text tc.
        return textBuilder.buildText(StyledText(tc, linkTexts))
    }

    private fun isEmailValid(): Boolean {
        return Patterns.EMAIL_ADDRESS.matcher(emailAddressInput.text?.toString()).matches()
            || emailAddressInput.text.toString().isEmpty()
    }

    /**
     * An empty field is valid, just as for email. A number such as "+6421555" passes, while one
     * containing letters fails.
     */
    private fun isPhoneValid(): Boolean {
        return PhoneNumberUtils.isGlobalPhoneNumber(phoneNumberInput.text.toString())
            || phoneNumberInput.text.isEmpty()
    }

    /**
     * Only onTextChanged acts. It saves after every change, including each character typed.
     */
    private val textWatcher: TextWatcher = object : TextWatcher {

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            submitContact()
        }

        override fun afterTextChanged(s: Editable?) {
        }
    }

}
