/*
 * Runs an address search as a dialog fragment: typed text goes to an injected presenter, and the
 * presenter's results return through the AddressSearchView callbacks into an
 * AddressSuggestionAdapter. Searches start at 3 characters; shorter text clears and hides the
 * list. Picking a non-registry address that has an id keeps the dialog open and passes that id to
 * the presenter. Any other pick goes to the target fragment and closes the dialog. The presenter
 * is attached in onViewCreated and detached in onDestroyView.
 */
package brimetix

import analytics.AnalyticsScreen
import analytics.ScreenNavigator
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.addresssearch.AddressSearchPresenter
import app.addresssearch.AddressSearchView
import app.ui.util.hideKeyboard
import app.ui.util.setVisible
import app.ui.util.toggleKeyboard
import errors.ApiError
import javax.inject.Inject
import alravo.R.id as IdRes
import alravo.LayoutIds
import alravo.R.style as StyleIds
import dagger.android.support.DaggerDialogFragment
import nz.co.sydedex.alravo.brimetix.domain.model.Address
import nz.co.sydedex.feature.account.zalmeno.Site
import nz.co.sydedex.homemoveredesign.brimetix.domain.model.RDAddress

class BrimeTixDialog : DaggerDialogFragment(), AddressSearchView{

    companion object {
        val TAG = BrimeTixDialog::class.simpleName.toString()

        /**
         * Makes the container visible, passes the starting text under "address_suggestion", and
         * swaps the dialog into that container with a back-stack entry tagged TAG, so popping the
         * back stack removes it.
         */
        fun newInstance(addressDialogFragment: FrameLayout, fragmentManager: FragmentManager, address: String): Fragment {
            addressDialogFragment.visibility = View.VISIBLE
            val brimeTixDialog = BrimeTixDialog().apply {
                arguments = Bundle().apply { putString("address_suggestion", address) }
            }

            fragmentManager.beginTransaction().apply {
                replace(addressDialogFragment.id, brimeTixDialog, TAG)
                addToBackStack(TAG)
                commit()
            }
            return brimeTixDialog
        }
    }

    @Inject
    lateinit var analyticsScreenTracker: ScreenNavigator

    private lateinit var addressInputView: EditText
    private lateinit var addressCancelView: TextView
    private lateinit var registryLoadingView: ProgressBar
    private lateinit var suggestionsProvidedView: View
    private lateinit var suggestionsView: RecyclerView
    @Inject
    lateinit var presenter: AddressSearchPresenter
    private var selectedAddressId: String? = null

    /**
     * Picks made in the adapter come back to onAddressSelected.
     */
    private val suggestionsAdapter = AddressSuggestionAdapter(onAddressSelected = ::onAddressSelected)

    /**
     * Every edit starts a search; the watcher is removed around text the code writes itself, so
     * that text does not search.
     */
    private val addressTextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {}
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(address: CharSequence, start: Int, before: Int, count: Int) {
            searchAddresses(address.toString())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle is called here because it only takes effect before the dialog is created.
        setStyle(DialogFragment.STYLE_NORMAL, StyleIds.c)
        isCancelable = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(LayoutIds.brimeTixDialog, container, false)

    override fun onDestroyView() {
        super.onDestroyView()
        // Unhooks the watcher and the presenter as the view goes, so neither drives views that no
        // longer exist.
        addressInputView.removeTextChangedListener(addressTextWatcher)
        presenter.detachView()
    }

    override fun onPause() {
        super.onPause()
        addressInputView.hideKeyboard()
    }

    override fun onResume() {
        super.onResume()
        trackScreenView()
    }

    override fun onStart() {
        super.onStart()
        // Transparent window with no dimming, so only the inflated layout shows over the screen
        // behind.
        dialog?.window?.apply {
            decorView.setBackgroundResource(android.R.color.transparent)
            setDimAmount(0f)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        addressInputView = view.findViewById(IdRes.addressInput)
        addressCancelView = view.findViewById(IdRes.addressCancel)
        registryLoadingView = view.findViewById(IdRes.registryLoading)
        suggestionsProvidedView = view.findViewById(IdRes.suggestionsProvidedView)
        suggestionsView = view.findViewById(IdRes.suggestionsView)
        suggestionsView.adapter = suggestionsAdapter
        suggestionsView.layoutManager = LinearLayoutManager(context)
        addressCancelView.setOnClickListener { parentFragmentManager.popBackStack() }
        // The starting text is set before the watcher is added, so it does not start a search by
        // itself.
        addressInputView.setText(arguments?.getString("address_suggestion"))
        addressInputView.addTextChangedListener(addressTextWatcher)
        // Attached last, once every view the callbacks touch has been found.
        presenter.attachView(this)
    }

    private fun trackScreenView() {
        activity?.let {
            analyticsScreenTracker.openScreen(it, AnalyticsScreen.NZ_POST_ADDRESS_FINDER)
        }
    }


    private fun showSuggestions(
        suggestions: List<RDAddress>,
        isNzPostAddress: Boolean
    ) {
        // The suggestionsProvidedView shows only in registry mode.
        setVisible(suggestionsProvidedView, !isNzPostAddress)
        suggestionsAdapter.setSuggestions(suggestions, isNzPostAddress)
    }

    private fun returnSelectedAddress(address: RDAddress) {
        // Uses request code 45654 and result code 36423; if no target fragment is set nothing is
        // delivered, yet the dialog still closes.
        targetFragment?.onActivityResult(45654,
            36423,
            Intent().putExtra("address_suggestion", address))
        dismiss()
    }

    override fun showError(error: ApiError?) {
    }

    override fun showAddresses(addresses: List<Address>?) {
        // The typed text is what each row bolds and what manual entry returns.
        suggestionsAdapter.query = addressInputView.text.toString()
        // A null list becomes an empty one, which leaves only the trailing row.
        showSuggestions(addresses.orEmpty().map {
            RDAddress(it.id, it.fullAddress, it.energyTypesSelected, it.energyTypesAvailable, it.isRegistryMatch, it.icpIdentifier, it.gasICPIdentifier)
        }, isNzPostAddress = true)
    }

    override fun showRegistryAddresses(registryAddresses: List<Site>) {
        showSuggestions(registryAddresses.map {
            // Sites are marked isRegistryMatch true, so picking one returns it instead of starting
            // another selection.
            RDAddress(it.id, it.address, it.energyTypesSelected, it.energyTypes, isRegistryMatch = true, icpIdentifier = it.icpIdentifier,
                gasICPIdentifier = it.gasICPIdentifier)
        }, isNzPostAddress = false)
    }

    override fun showLoading(loading: Boolean) {
        // The spinner takes the cancel view's place while loading.
        addressCancelView.visibility = if (loading) View.GONE else View.VISIBLE
        registryLoadingView.visibility = if (loading) View.VISIBLE else View.GONE
    }

    private fun searchAddresses(text: String) {
        // "12" hides the spinner, empties the list in NZ Post mode and hides it; "123" asks the
        // presenter and shows the list, which fills when results arrive.
        if (text.length >= 3) {
            presenter.searchAddress(text)
            setVisible(suggestionsView, true)
        } else {
            showLoading(false)
            showSuggestions(emptyList(), isNzPostAddress = true)
            setVisible(suggestionsView, false)
        }
    }

    private fun onAddressSelected(address: RDAddress) {
        // Nothing happens when the fragment has no activity.
        activity?.let {
            it.toggleKeyboard()
            // Registry matches and addresses with no id, such as manual entries, fall through and
            // are returned.
            if (!address.isRegistryMatch) {
                val addressId = address.id
                if (addressId != null) {
                    // a valid NZ Post address was selected
                    selectedAddressId = addressId
                    // The watcher is off while the chosen text is written, so writing it starts no
                    // new search; query is updated so rows bold the chosen text.
                    addressInputView.removeTextChangedListener(addressTextWatcher)
                    suggestionsAdapter.query = address.fullAddress
                    addressInputView.setText(address.fullAddress)
                    addressInputView.addTextChangedListener(addressTextWatcher)
                    presenter.selectAddress(addressId)
                    return
                }
            }

            // fallback to manual entry
            returnSelectedAddress(address)
        }
    }

}
