/*
 * Lets the user search for a postal address, pick one of the suggestions and submit it, with view
 * state driven by three view-model flows. Typing passes through a text watcher into
 * onQueryChanged, which starts a search from three characters on. Results arrive on brimeTixState
 * and show either as suggestions or as a not-found block, whose text comes from a message
 * requested at view creation. Picking a suggestion that has an id stores it and enables submit,
 * which sends its id and sourceDesc, and a finished edit closes the activity. The visibility
 * helpers overlap, so the order in which they are called decides which blocks stay shown.
 */
package nz.co.sydedex.feature.account.profileenhancement.ui

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.FragmentEditPostalAddressBinding
import errors.ApiError
import app.markup.SpannedTextBuilder
import app.profile.AddressSuggestionAdapter
import app.profile2.EditPostalAddressViewModel
import app.res.R.string as StringRes
import app.state.Result
import app.ui.ErrorStateFragment
import app.ui.util.hideKeyboard
import app.ui.util.showKeyboard
import app.ui.util.toggleKeyboard
import javax.inject.Inject
import kotlinx.coroutines.launch
import nz.co.brarora.appcommons.ui.StyledText
import nz.co.brarora.appcommons.ui.dashboardredesign.ActionBottomSheet
import nz.co.sydedex.feature.account.profileenhancement.model.Address
import nz.co.sydedex.feature.account.profileenhancement.model.AddressNotFoundMessage

class EditPostalAddressFragment : ErrorStateFragment() {
    private lateinit var binding: FragmentEditPostalAddressBinding
    /**
     * Assigned only in onAddressSelected, for an address with a non-null id. Submit and retry read
     * it, and because it is lateinit it throws if read before any such selection.
     */
    private lateinit var selectedAddress: Address
    /**
     * Stays null until a Content result arrives with no addresses and no finished edit. It is also
     * passed to the adapter with each non-empty suggestion list.
     */
    private var addressNotFoundMessage: AddressNotFoundMessage? = null

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Function references let the adapter call back into this fragment for a tapped suggestion and
     * for a get-in-touch link.
     */
    private val addressAdapter = AddressSuggestionAdapter(onAddressSelected = ::onAddressSelected, getInTouchClicked = ::getInTouchClicked)

    private val viewModel by viewModels<EditPostalAddressViewModel> {
        viewModelFactory
    }

    /**
     * Only onTextChanged does work, so every edit of the input while the watcher is attached
     * becomes a query, programmatic edits included.
     */
    private val addressTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            // no implementation
        }

        override fun afterTextChanged(s: Editable) {
            // no implementation
        }

        override fun onTextChanged(address: CharSequence, start: Int, before: Int, count: Int) {
            onQueryChanged(address.toString())
        }
    }

    /**
     * The watcher is removed before the activity finishes, so no further edit reaches
     * onQueryChanged.
     */
    private fun closeAddressInput() {
        binding.addressInput.hideKeyboard()
        binding.addressInput.removeTextChangedListener(addressTextWatcher)
        activity?.finish()
    }

    /**
     * The query falls into three bands. Blank input resets to the empty state, three or more
     * characters search, and one or two characters hide results without searching. For example, "
     * " resets, "ab" hides results, and " ab" has length 3 and is not blank, so it calls
     * searchAddress(" ab").
     */
    private fun onQueryChanged(text: String) {
        if (text.isBlank()) {
            setNoAddressFoundVisible(false)
            setError(null)
            showLoading(false)
            setSuggestionsVisible(false)
            binding.addressInputClear.visibility = View.VISIBLE
        } else if (text.length >= 3) {
            viewModel.searchAddress(text)
            // Suggestions are made visible before results arrive. If brimeTixState then reports
            // Success, showLoading(true) hides them again until Content comes.
            setSuggestionsVisible(true)
        } else {
            showLoading(false)
            // An empty list leaves the adapter untouched and shows the not-found block and clear
            // button, so the next line hides the block again.
            showSuggestions(listOf())
            setSuggestionsVisible(false)
            binding.noAddressFoundBlock.visibility = View.GONE
        }
    }

    private fun getInTouchClicked(url: String) {
        viewModel.openUrl(url)
    }

    /**
     * Each styled substring gets a link action that opens its url through the view model. The !!
     * throws if a link with a null url is tapped.
     */
    private fun buildNotFoundDescription(message: AddressNotFoundMessage): CharSequence? {
        return SpannedTextBuilder(requireContext())
            .useDefaultCategories()
            .buildText(
                StyledText(
                    text = message.description,
                    subTexts = message.descriptionSubstrings.map { styledString ->
                        styledString.copy(linkAction = { url -> viewModel.openUrl(url!!) })
                    },
                ),
            )
    }

    private fun onSubmitClick() {
        submitSelectedAddress()
    }

    private fun onClearClick() {
        clearSearch()
    }

    private fun onRetryClick() {
        retrySearch()
    }

    /**
     * toggleKeyboard runs on every tap, even on an address without an id, where the tap only
     * disables submit.
     */
    private fun onAddressSelected(address: Address) {
        activity?.let {
            it.toggleKeyboard()

            binding.submitButton.isEnabled = address.id != null
            if (address.id != null) {
                selectedAddress = address
                binding.addressInputClear.visibility = View.VISIBLE
                // The watcher is detached around setText so that filling in the full address is
                // not treated as a new query and does not start a search.
                binding.addressInput.removeTextChangedListener(addressTextWatcher)
                addressAdapter.initialText = address.fullAddress
                binding.addressInput.setText(address.fullAddress)
                binding.addressInput.addTextChangedListener(addressTextWatcher)
                setSuggestionsVisible(false)
                binding.addressInput.clearFocus()
            }
        }
    }

    private fun onRetryNowClicked() {
        // Called from the error bottom sheet's retry button; it resubmits the same stored
        // selection as submitSelectedAddress.
        viewModel.submitEditAddress(selectedAddress.id, selectedAddress.sourceDesc)
    }

    /**
     * Relies on selectedAddress being set, and onAddressSelected is the only place that enables
     * the submit button.
     */
    private fun submitSelectedAddress() {
        viewModel.submitEditAddress(selectedAddress.id, selectedAddress.sourceDesc)
    }

    /**
     * Clearing the text also fires the watcher with an empty query while it is attached; the
     * explicit onQueryChanged("") then leaves the blank state either way.
     */
    private fun clearSearch() {
        binding.submitButton.isEnabled = false
        binding.addressInput.text.clear()
        onQueryChanged("")
        setNoAddressFoundVisible(false)
    }

    /**
     * Hides the error and retry views, then reruns the current text, so a query of three or more
     * characters searches again.
     */
    private fun retrySearch() {
        binding.addressErrorBlock.visibility = View.GONE
        binding.addressInputRetry.visibility = View.GONE
        binding.submitButton.isEnabled = false
        setNoAddressFoundVisible(false)
        onQueryChanged(binding.addressInput.text.toString())
    }

    /**
     * Returning false leaves the action unconsumed, so the default IME handling still runs after
     * the keyboard is hidden.
     */
    private fun onSearchEditorAction(view: TextView, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            binding.addressInput.hideKeyboard()
            binding.addressInput.clearFocus()
        }
        return false
    }

    /**
     * Puts the screen into its blank state and focuses the input with the keyboard up. The watcher
     * is attached only at the end, so none of this setup counts as a query.
     */
    private fun setupViews() {
        onQueryChanged("")
        binding.submitButton.isEnabled = false
        binding.addressInput.apply {
            requestFocus()
            binding.addressInput.selectionStart
            showKeyboard()
            addTextChangedListener(addressTextWatcher)
        }
        binding.addressSuggestions.adapter = addressAdapter
        binding.addressSuggestions.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)

        setSuggestionsVisible(false)
        setNoAddressFoundVisible(false)
        showLoading(false)
        setError(null)
        binding.addressInputClear.visibility = View.VISIBLE
    }

    private fun setSuggestionsVisible(visible: Boolean) {
        binding.addressSuggestions.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Turning loading on hides the not-found block, error block, clear button and suggestions.
     * Turning it off only hides the spinner and leaves the other views to the caller.
     */
    override fun showLoading(loading: Boolean) {
        binding.addressInputLoading.visibility = if (loading) View.VISIBLE else View.GONE
        if (loading) {
            setNoAddressFoundVisible(false)
            binding.addressErrorBlock.visibility = View.GONE
            binding.addressInputClear.visibility = View.GONE
            setSuggestionsVisible(false)
        }
    }

    /**
     * Acts only on a non-null error, showing a bottom sheet whose retry button resubmits the
     * selected address. A null error does nothing.
     */
    override fun showError(error: ApiError?) {
        error?.let {
            activity?.let {
                ActionBottomSheet.show(
                    it,
                    StringRes.errorTitle,
                    StringRes.errorMessage,
                    StringRes.retryButton,
                    ::onRetryNowClicked,
                )
            }
        }
    }

    /**
     * Drives the submit button's own loading state from editState, separate from the search
     * spinner.
     */
    private fun setLoading(isLoading: Boolean) {
        binding.submitButton.setLoading(isLoading)
    }

    /**
     * A non-null error shows the error block and retry button, hides suggestions and the not-found
     * block, and disables submit. Null only hides the error block and retry button and leaves
     * every other view as it is.
     */
    fun setError(error: ApiError?) {
        if (error != null) {
            binding.addressErrorBlock.visibility = View.VISIBLE
            binding.addressInputRetry.visibility = View.VISIBLE
            setSuggestionsVisible(false)
            binding.noAddressFoundBlock.visibility = View.GONE
            binding.addressInputRetry.visibility = View.VISIBLE
            binding.addressInputClear.visibility = View.GONE

            setNoAddressFoundVisible(false)
            binding.submitButton.isEnabled = false
        } else {
            binding.addressErrorBlock.visibility = View.GONE
            binding.addressInputRetry.visibility = View.GONE
        }
    }

    /**
     * The title and description are rewritten on every call, even when hiding, from whatever
     * addressNotFoundMessage holds then. Showing the block also shows the clear button.
     */
    private fun setNoAddressFoundVisible(visible: Boolean) {
        binding.noAddressFoundBlock.visibility = if (visible) View.VISIBLE else View.GONE

        addressNotFoundMessage?.let { message ->
            binding.noAddressFoundTitle.text = message.title
            binding.noAddressFoundDescription.text = buildNotFoundDescription(message)
            // LinkMovementMethod makes the clickable spans in the description respond to taps.
            binding.noAddressFoundDescription.movementMethod = LinkMovementMethod.getInstance()
        }

        if (visible) {
            binding.addressInputClear.visibility = View.VISIBLE
        }
    }

    /**
     * An empty list shows the not-found block without updating the adapter. A non-empty list
     * replaces the adapter's list along with the current not-found message.
     */
    private fun showSuggestions(addresses: List<Address>) {
        if (addresses.isEmpty()) {
            setNoAddressFoundVisible(true)
            setSuggestionsVisible(false)
        } else {
            setNoAddressFoundVisible(false)
            setSuggestionsVisible(true)
            binding.addressInputClear.visibility = View.VISIBLE
            addressAdapter.updateAddresses(addresses, addressNotFoundMessage)
        }
    }

    /**
     * A null list from the view model is treated as no results. The adapter's initialText is set
     * to the current input before the list is shown.
     */
    fun showAddresses(addresses: List<Address>?) {
        val addressList = addresses ?: emptyList()
        addressAdapter.initialText = binding.addressInput.text.toString()
        showSuggestions(addressList)
    }

    companion object {
        fun create() = EditPostalAddressFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        setHasOptionsMenu(true)
        // Every other method reads binding, so none of them may run before this assignment.
        binding = FragmentEditPostalAddressBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupViews()

        // Requested after setupViews has already reset the not-found block; the message is only
        // stored when it arrives and is rendered the next time that block is set.
        viewModel.loadNotFoundMessage()

        viewLifecycleOwner.lifecycleScope.launch {
            // Collection runs only while the view is at least STARTED and restarts each time it
            // returns there. The three flows are collected in parallel child coroutines.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.brimeTixState.collect {
                        when (it) {
                            is Result.Success -> {
                                // Success here marks a search in progress: the spinner shows, and
                                // the other result views are hidden.
                                showLoading(true)
                                setError(null)
                            }

                            is Result.Content -> {
                                // A Content with no addresses is either a finished edit (stateEdit
                                // == true) or the not-found message. The message is only stored
                                // here and shown the next time the not-found block is set.
                                if (it.value.stateBrimeTix != null) {
                                    showLoading(false)
                                    setError(null)
                                    showAddresses(it.value.stateBrimeTix)
                                } else {
                                    if (it.value.stateEdit == true) {
                                        // showError(null) does nothing, because showError acts
                                        // only on a non-null error.
                                        showError(null)
                                        closeAddressInput()
                                    } else {
                                        addressNotFoundMessage = it.value.stateMessage
                                    }
                                }
                            }

                            is Result.Failure -> {
                                showLoading(false)
                                // showLoading(false) runs first, then setError shows the error
                                // block and retry button over the stopped spinner.
                                setError(it.errorType)
                            }

                            else -> {}
                        }
                    }
                }

                launch {
                    // Success means a submit is in flight and Empty ends it. Any other state
                    // leaves the button as it is.
                    viewModel.editState.collect {
                        when (it) {
                            is Result.Success -> setLoading(true)
                            is Result.Empty -> setLoading(false)
                            else -> {}
                        }
                    }
                }

                launch {
                    // Only Failure reaches the bottom sheet; every other state passes null, which
                    // showError ignores.
                    viewModel.messageState.collect { result ->
                        when (result) {
                            is Result.Failure -> showError(result.errorType)
                            is Result.Empty -> showError(null)
                            else -> showError(null)
                        }
                    }
                }
            }
        }

        // The click and editor listeners are attached after the flows start collecting.
        binding.submitButton.setOnClickListener { onSubmitClick() }
        binding.addressInputClear.setOnClickListener { onClearClick() }
        binding.addressInputRetry.setOnClickListener { onRetryClick() }
        binding.addressInput.setOnEditorActionListener(::onSearchEditorAction)
    }

    /**
     * The keyboard is hidden while the binding's views still exist. The watcher is a fragment
     * field, so it is detached from the input whose view is being destroyed.
     */
    override fun onDestroyView() {
        binding.addressInput.hideKeyboard()
        super.onDestroyView()
        binding.addressInput.removeTextChangedListener(addressTextWatcher)
    }
}
