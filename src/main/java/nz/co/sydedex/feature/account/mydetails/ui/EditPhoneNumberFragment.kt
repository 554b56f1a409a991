/*
 * Lets the user edit one phone number (mobile, home or work) by picking an area-code prefix from a
 * spinner and typing the rest, then passes the combined number to ProfileEditPresenter.
 * newInstance stores the entry type and title in the arguments, onCreate reads them back, and
 * onViewCreated binds views, wires listeners and only then attaches the presenter. The spinner
 * listener and the text watcher share selectedAreaCode, maxLength and currentLength, and both
 * decide whether the update button is enabled. The ProfileEditView callbacks drive the form,
 * loading, success and error states.
 */
package nz.co.sydedex.feature.account.mydetails.ui

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import app.ui.ErrorStateFragment

import app.mydetails.ui.EditProfileErrorDialogModel

import nz.co.sydedex.feature.account.profile.domain.model.UserProfile

import profileedit.ProfileEditPresenter
import profileedit.ProfileEditView

import res.R.array as ArrayRes
import res.R.drawable as DrawableRes
import res.R.id as IdRes
import res.R.layout as LayoutRes
import res.R.string as StringRes
import javax.inject.Inject
class EditPhoneNumberFragment : ErrorStateFragment(), ProfileEditView {

    private lateinit var title: TextView
    private lateinit var subTitle: TextView
    private lateinit var spinner: Spinner
    private lateinit var prefix: RelativeLayout
    private lateinit var spinnerIcon: ImageView
    private lateinit var phoneNumber: EditText
    private lateinit var selectPrefix: TextView
    private lateinit var loadingView: FrameLayout
    private lateinit var update: TextView
    private lateinit var error: TextView
    private var sheet: EditProfileErrorDialog? = null
    /**
     * Stays null until a spinner item is picked; the watcher keeps the button disabled while it is
     * null, and submitNumber relies on that for its non-null assertion.
     */
    private var selectedAreaCode: String? = null
    private lateinit var numberEntryType: UserProfile.EntryType
    private lateinit var numberEntryTitle: String
    /**
     * Starts at 0 and is set only by setPhoneNumberLimit; the watcher treats a value of 7 as the
     * exact-length landline rule.
     */
    private var maxLength: Int = 0
    /**
     * Kept by the watcher so applyLengthRule can re-check the typed length when the prefix changes
     * without reading the text again.
     */
    private var currentLength: Int = 0
    /**
     * Assigned in showEditForm and indexed by spinner position, so it must be set before any
     * selection arrives.
     */
    private lateinit var areaCode: Array<String>

    private val phoneNumberWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        // With maxLength 7, only exactly 7 digits enable the button; otherwise 6 or more do. For
        // example, 5 digits under limit 8 disable it and 6 enable it. The later check then
        // overrides either result when no prefix is chosen.
        override fun onTextChanged(num: CharSequence?, start: Int, before: Int, count: Int) {
            num?.let {
                currentLength = it.length
                // Any edit clears the error that applyLengthRule may have shown.
                showError(false)
                if (maxLength == 7)
                    setUpdateButtonEnabled(it.length == 7)
                else if (it.length >= 6)
                    setUpdateButtonEnabled(true)
                else
                    setUpdateButtonEnabled(false)

                if (selectedAreaCode == null || it.isEmpty()) {
                    setUpdateButtonEnabled(false)
                }
            } ?: run {
                setUpdateButtonEnabled(false)
            }
        }

        override fun afterTextChanged(s: Editable?) {}
    }

    companion object {
        /**
         * The argument keys must match those read in onCreate; the title is stored as a
         * Serializable String.
         */
        fun newInstance(entryType: UserProfile.EntryType, entryTitle: String): EditPhoneNumberFragment {
            return EditPhoneNumberFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("entryType", entryType)
                    putSerializable("entryTitle", entryTitle)
                }
            }
        }
    }

    @Inject
    lateinit var presenter: ProfileEditPresenter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(LayoutRes.fragment_edit_phone, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        spinner = view.findViewById(IdRes.area_code_spinner)
        prefix = view.findViewById(IdRes.prefix_layout)
        prefix.isEnabled = true
        phoneNumber = view.findViewById(IdRes.phone_number_input)
        update = view.findViewById(IdRes.update_button)
        error = view.findViewById(IdRes.error_text_view)
        selectPrefix = view.findViewById(IdRes.select_prefix)
        spinnerIcon = view.findViewById(IdRes.spinner_icon)
        title = view.findViewById(IdRes.title_view)
        loadingView = view.findViewById(IdRes.loading_view)
        subTitle = view.findViewById(IdRes.subtitle_view)
        setupToolbar()
        setupListeners()
        // Attached last, so every view field is bound before the presenter can call back into this
        // view.
        presenter.attachView(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Requires the arguments set by newInstance; a missing value makes the cast throw.
        numberEntryType = arguments?.getSerializable("entryType") as UserProfile.EntryType
        numberEntryTitle = arguments?.getSerializable("entryTitle") as String
        setHasOptionsMenu(true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with attachView in onViewCreated, so the presenter never holds a destroyed view.
        presenter.detachView()
    }

    override fun showEditForm() {
        // The spinner stays hidden behind the select-prefix placeholder until the prefix layout is
        // tapped.
        spinner.visibility = View.GONE
        selectPrefix.visibility = View.VISIBLE
        setUpdateButtonEnabled(false)
        when (numberEntryType) {
            UserProfile.EntryType.MOBILE_PHONE -> {
                title.text = getString(StringRes.text_mobile_title)
                subTitle.text = getString(StringRes.text_mobile_subtitle)
                areaCode = resources.getStringArray(ArrayRes.mobile_area_code)
            }
            UserProfile.EntryType.HOME_PHONE -> {
                title.text = getString(StringRes.text_home_title)
                subTitle.text = getString(StringRes.text_home_subtitle)
                areaCode = resources.getStringArray(ArrayRes.landline_code)
            }
            UserProfile.EntryType.WORK_PHONE -> {
                title.text = getString(StringRes.text_work_title)
                subTitle.text = getString(StringRes.text_work_subtitle)
                areaCode = resources.getStringArray(ArrayRes.landline_code)
            }
            else -> {}
        }
        setAreaCodeAdapter(areaCode)
        // Default of 8 digits until a landline prefix from the valid list narrows it to 7.
        setPhoneNumberLimit(8)
    }

    /**
     * Only clickability is toggled, so the button's enabled state from the length rules survives
     * loading.
     */
    override fun showLoading(loading: Boolean) {
        if (loading) {
            phoneNumber.isClickable = false
            prefix.isClickable = false
            update.isClickable = false
            loadingView.visibility = View.VISIBLE
        } else {
            phoneNumber.isClickable = true
            prefix.isClickable = true
            update.isClickable = true
            loadingView.visibility = View.GONE
        }
    }

    override fun showSaveSuccess() {
        when (numberEntryType) {
            // Assumes the host is EditProfileActivity; the finishing message depends on the entry
            // type.
            UserProfile.EntryType.MOBILE_PHONE -> (requireActivity() as EditProfileActivity).finishWithMessage(getString(StringRes.text_mobile_updated))
            UserProfile.EntryType.HOME_PHONE -> (requireActivity() as EditProfileActivity).finishWithMessage(getString(StringRes.text_home_updated))
            UserProfile.EntryType.WORK_PHONE -> (requireActivity() as EditProfileActivity).finishWithMessage(getString(StringRes.text_work_updated))
            else -> {}
        }
    }

    override fun showSaveError() {
        val model = EditProfileErrorDialogModel(
            titleString = getString(StringRes.text_edit_error_title),
            subtitleString = getString(StringRes.text_edit_error_subtitle),
            buttonTextString = getString(StringRes.text_try_again),
            headIconId = DrawableRes.ic_error_icon,
            onButtonClicked = {
                sheet?.dismiss()
            }
        )
        val context = requireContext()
        // The dialog is kept in sheet so its callbacks can dismiss it; retry asks the presenter to
        // resubmit before dismissing.
        sheet = EditProfileErrorDialog.create(
            model = model,
            context = context,
            fragmentManager = parentFragmentManager,
            onDismiss = {
                sheet?.dismiss()
            },
            onRetryButtonClicked = {
                presenter.resubmit()
                sheet?.dismiss()
            }
        )
    }

    private fun setupListeners() {
        prefix.setOnClickListener { showSpinner() }
        update.setOnClickListener { submitNumber() }
        phoneNumber.addTextChangedListener(phoneNumberWatcher)
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parentView: AdapterView<*>?, selectedItemView: View, position: Int, id: Long) {
                // Position indexes areaCode, the same array given to the adapter, so both must
                // stay in sync.
                selectedAreaCode = areaCode[position]
                selectPrefix.visibility = View.INVISIBLE
                // Disables the prefix layout once a code is chosen.
                prefix.isEnabled = false
                
                // Mobile numbers need at least 6 digits; landline codes from the valid list take exactly 7
                if (numberEntryType == UserProfile.EntryType.MOBILE_PHONE) {
                    // Mobile keeps the limit set in showEditForm and only needs at least 6 digits.
                    applyLengthRule(6)
                } else {
                    // For example, a home code found in valid_landline_code gets limit 7 and needs
                    // exactly 7 digits; any other code gets limit 8 and needs at least 6.
                    if (isValidAreaCode(selectedAreaCode!!)) {
                        setPhoneNumberLimit(7)
                        applyLengthRule(7)
                    } else {
                        setPhoneNumberLimit(8)
                        applyLengthRule(6)
                    }
                }
            }

            override fun onNothingSelected(parentView: AdapterView<*>?) {}
        }
    }

    private fun setupToolbar() {
        (activity as AppCompatActivity).apply {
            toolbar?.setTitle(StringRes.toolbar_title)
            setSupportActionBar(toolbar)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
        }
    }

    private fun setAreaCodeAdapter(areaCodes: Array<String>) {
        val adapter = ArrayAdapter(
            requireContext(),
            LayoutRes.spinner_item,
            areaCodes
        )
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinner.adapter = adapter
    }

    private fun setPhoneNumberLimit(limit: Int) {
        maxLength = limit
        // The filter only limits later edits; text already longer than the new limit is kept,
        // which is why applyLengthRule checks for currentLength above 7.
        phoneNumber.filters = arrayOf(InputFilter.LengthFilter(limit))
    }

    private fun isValidAreaCode(selectedCode: String): Boolean {
        val validAreaCodes = resources.getStringArray(ArrayRes.valid_landline_code)
        // Matches by exact string equality against the resource list.
        return validAreaCodes.any { selectedCode == it }
    }

    private fun applyLengthRule(numberLimit: Int) {
        // Under limit 7, a length of 7 enables the button, 8 shows the error and disables it, and
        // 5 just disables it. Any other limit enables the button at that many digits or more.
        if (numberLimit == 7) {
            when {
                currentLength == numberLimit -> setUpdateButtonEnabled(true)
                currentLength > numberLimit -> {
                    showError(true)
                    setUpdateButtonEnabled(false)
                }

                else -> setUpdateButtonEnabled(false)
            }
        } else {
            if (currentLength >= numberLimit)
                setUpdateButtonEnabled(true)
            else
                setUpdateButtonEnabled(false)
        }
    }

    private fun setUpdateButtonEnabled(enable: Boolean) {
        // Sets both clickable and enabled so the button ignores taps and also looks disabled.
        update.isClickable = enable
        update.isEnabled = enable
    }

    // Drops the prefix's leading digit and prepends the +64 country code
    private fun buildFullNumber(code: String, phoneNumber: String): String {
        // For example, code "021" and number "1234567" give "+64211234567"; an empty code would
        // make substring throw.
        return "+64".plus(code.substring(1)).plus(phoneNumber)
    }

    private fun showSpinner() {
        selectPrefix.visibility = View.INVISIBLE
        spinner.visibility = View.VISIBLE
        spinnerIcon.setBackgroundResource(DrawableRes.ic_dropdown_reverse)
        // performClick opens the spinner's dropdown straight away instead of waiting for a second
        // tap.
        spinner.performClick()
    }

    private fun submitNumber() {
        // Safe to assert only because the update button stays disabled until selectedAreaCode is
        // set.
        val fullNumber = buildFullNumber(selectedAreaCode!!, phoneNumber.text.toString())
        when (numberEntryType) {
            // Each entry type is saved under its own field key: "mobilePhone", "phone" or "work".
            UserProfile.EntryType.MOBILE_PHONE -> presenter.saveEntry(UserProfile.EditEntry("mobilePhone", numberEntryTitle, fullNumber))
            UserProfile.EntryType.HOME_PHONE -> presenter.saveEntry(UserProfile.EditEntry("phone", numberEntryTitle, fullNumber))
            UserProfile.EntryType.WORK_PHONE -> presenter.saveEntry(UserProfile.EditEntry("work", numberEntryTitle, fullNumber))
            else -> {}
        }
    }

    private fun showError(show: Boolean) {
        if (show) {
            // Hides the loading overlay so it cannot cover the error text.
            loadingView.visibility = View.GONE
            error.visibility = View.VISIBLE
        } else {
            // Uses INVISIBLE rather than GONE, so the error text keeps its space and the layout
            // does not shift.
            error.visibility = View.INVISIBLE
        }
    }
}
