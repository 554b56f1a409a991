/*
 * Lets the user type an address, shows suggestions from AddressSearchPresenter, and returns the
 * chosen address to the hosting activity as its result. Text changes flow through inputWatcher
 * into updateSuggestions, which asks the presenter to search once three characters are typed; the
 * presenter answers through showAddresses. Picking a suggestion either returns it at once or, when
 * it has an id, calls selectAddress, whose answer arrives in showRegistryAddresses. The presenter
 * is attached in onViewCreated and detached in onDestroyView.
 */
package nz.co.sydedex.alravo.brimetix.ui

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import address.AddressSuggestionAdapter
import analytics.ScreenNavigator
import app.addresssearch.AddressSearchPresenter
import app.addresssearch.AddressSearchView
import app.ui.ErrorStateFragment
import app.ui.util.hideKeyboard
import app.ui.util.setVisible
import app.ui.util.showKeyboard
import app.ui.util.toggleKeyboard
import alravo.R.id as IdRes
import javax.inject.Inject
import alravo.R.layout as LayoutIds
import alravo.R.string as StringIds
import nz.co.sydedex.feature.account.zalmeno.Site
import nz.co.sydedex.alravo.brimetix.domain.model.Address

class AddressFragment : ErrorStateFragment(), AddressSearchView {
    /**
     * Set only in onAddressSelected just before selectAddress, and read when showRegistryAddresses
     * gets no sites back.
     */
    private lateinit var addressID: String
    /**
     * Taps on a row are routed to onAddressSelected.
     */
    private val suggestionsAdapter = AddressSuggestionAdapter {
        onAddressSelected(it)
    }

    private lateinit var suggestionsView: RecyclerView
    private lateinit var suggestionsProvidedView: View
    private lateinit var addressInputView: EditText
    /**
     * Every edit reruns updateSuggestions with the full current text.
     */
    private val inputWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {}

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            updateSuggestions(s.toString())
        }
    }
    @Inject
    lateinit var presenter: AddressSearchPresenter
    @Inject
    lateinit var screenNavigator: ScreenNavigator

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(LayoutIds.addressFragment, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.detachView()
    }

    override fun onPause() {
        super.onPause()
        addressInputView.hideKeyboard()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()
        presenter.attachView(this)

        suggestionsView = view.findViewById(IdRes.suggestionsView)
        suggestionsProvidedView = view.findViewById(IdRes.suggestionsProvidedView)
        setupSuggestionsList()

        addressInputView = view.findViewById(IdRes.addressInput)
        setupInput()
    }

    private fun setupSuggestionsList() {
        suggestionsView.adapter = suggestionsAdapter
        suggestionsView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
    }

    /**
     * The watcher is attached only after the launch text is set, so setText does not fire it, and
     * that text is then searched once directly. Focus and keyboard are requested whether or not
     * the extra exists.
     */
    private fun setupInput() {
        activity?.intent?.let {
            var address = it.getStringExtra("address_suggestion")
            if (address != null) {
                addressInputView.setText(address)
                addressInputView.addTextChangedListener(inputWatcher)
                updateSuggestions(address)
            }
        }

        addressInputView.requestFocus()
        addressInputView.showKeyboard()
    }

    private fun setupToolbar() {
        toolbar?.setTitle(StringIds.toolbarTitle)
    }

    /**
     * Below three characters nothing is searched: "ab" clears the adapter and hides the list,
     * while "abc" sends a search and shows it.
     */
    private fun updateSuggestions(input: String) {
        if (input.length >= 3) {
            presenter.searchAddress(input)
            suggestionsView.setVisible(true)
        } else {
            showSuggestions(emptyList())
            suggestionsView.setVisible(false)
        }
    }

    private fun onAddressSelected(address: Address) {
        activity?.let { activity: FragmentActivity ->
            activity.toggleKeyboard()
            // Registry matches are already final, so they go straight back without another lookup.
            if (address.isRegistryMatch) {
                returnAddress(address)
                return
            }
            if (address.id != null) {
                addressID = address.id
                // The watcher is removed while the chosen text is written in, otherwise setText
                // would start a new search for it.
                addressInputView.removeTextChangedListener(inputWatcher)
                suggestionsAdapter.initialText = address.fullAddress
                addressInputView.setText(address.fullAddress)
                addressInputView.addTextChangedListener(inputWatcher)
                presenter.selectAddress(address.id)
            } else {
                returnAddress(address)
            }
        }
    }

    override fun showAddresses(addresses: List<Address>?) {
        // The adapter's initialText is refreshed to the current input before the new rows are
        // shown.
        suggestionsAdapter.initialText = addressInputView.text.toString()
        showSuggestions(addresses ?: emptyList())
    }

    /**
     * Handles the sites found for a selected address. Two or more are listed again as registry
     * matches, so the next tap returns one directly. Exactly one is returned at once. None returns
     * the selected id with the typed text and empty energy lists.
     */
    override fun showRegistryAddresses(registryAddresses: List<Site>) {
        when {
            registryAddresses.size > 1 -> {
                val suggestions = ArrayList<Address>(registryAddresses.size)
                registryAddresses.forEach {
                    suggestions.add(Address(it.id, it.address, it.energyTypesSelected, it.energyTypes, isRegistryMatch = true))
                }
                suggestionsProvidedView.setVisible(true)
                suggestionsAdapter.suggestions = suggestions
                suggestionsAdapter.notifyDataSetChanged()
            }
            registryAddresses.size == 1 -> returnAddress(
                Address(
                    id = registryAddresses[0].id, fullAddress = registryAddresses[0].address,
                    energyTypesSelected = registryAddresses[0].energyTypesSelected, energyTypesAvailable = registryAddresses[0].energyTypes,
                    isRegistryMatch = true
                )
            )
            else -> returnAddress(Address(id = addressID, fullAddress = addressInputView.text.toString(),
                energyTypesSelected = emptyList(), energyTypesAvailable = emptyList(), isRegistryMatch = false))
        }
    }

    private fun showSuggestions(addresses: List<Address>) {
        suggestionsAdapter.suggestions = addresses
        suggestionsAdapter.notifyDataSetChanged()
    }

    /**
     * Puts the Address into the launching intent under the same key that carried the input string,
     * which its Parcelable support allows. It replaces the activity's default result before
     * finishing, and does nothing once the fragment has no activity.
     */
    private fun returnAddress(address: Address) {
        val activity = activity
        if (activity != null) {
            val intent = activity.intent
            intent.putExtra("address_suggestion", address)
            activity.setResult(36423, intent)
            activity.finish()
        }
    }

    companion object
}
