/*
 * Shows one address-and-date step of a home move, picked by an AlraVoRDLocation key passed in the
 * arguments, and acts as the view for AlraVoDetailPresenterBase. onResume asks the presenter to
 * load data, and the presenter answers through showDetail, showSiteSelection, showInfo and
 * showError. For the FROM location the user picks among account sites with radio buttons or a
 * ZalmeNoDialog. For other locations, tapping the address opens an address search whose result
 * comes back in onActivityResult. Each address or date change ends in saveAlraVo, which writes the
 * displayed text back to the presenter under the location key.
 */
package nz.co.sydedex.homemoveredesign.ui

import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.view.forEach
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import brimetix.BrimeTixDialog
import analytics.AnalyticsScreen
import analytics.ScreenNavigator
import app.alravo.AlraVoDetailPresenterBase
import app.alravo.AlraVoDetailView
import app.ui.ErrorStateFragment
import app.ui.util.addTextChangeListener
import app.ui.util.getScreenWidth
import app.ui.util.setVisible
import app.ui.util.systemDpToPx
import alravo.R.dimen as Dimens
import alravo.R.drawable as Drawables
import alravo.R.id as IdRes
import alravo.R.layout as LayoutIds
import alravo.R.string as StringIds
import alravo.R.style as Themes
import java.util.Calendar
import nz.co.brarora.appcommons.ui.errorView.ErrorView
import nz.co.sydedex.feature.account.zalmeno.Site
import nz.co.sydedex.homemoveredesign.brimetix.domain.model.RDAddress
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDDetail
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDInfo
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDLocation
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDSiteSelection
import site.switcher.ZalmeNoDialog
import javax.inject.Inject

class AlraVoAddressFragment : ErrorStateFragment(), AlraVoDetailView {

    /**
     * lateinit, so it must be injected before onViewCreated runs, because attachView is called
     * there.
     */
    @Inject
    lateinit var presenter: AlraVoDetailPresenterBase
    @Inject
    lateinit var analyticsScreenTracker: ScreenNavigator

    /**
     * showSiteSelection reveals one of the three containers by site count: single for one site,
     * lessThanThree for two or three, and multi for any other count, including zero.
     */
    private lateinit var singleAddressContainer: View
    private lateinit var lessThanThreeAddressContainer: View

    private lateinit var multiAddressContainer: View

    private lateinit var addressViewLabel: TextView
    private lateinit var addressView: TextView
    private lateinit var multiAddressView: TextView

    private lateinit var addressDropDown: View

    private lateinit var dateView: EditText
    private lateinit var dateViewLabel: TextView

    private lateinit var headingView: TextView
    private lateinit var detailView: TextView

    private lateinit var addressRadioGroup: RadioGroup

    private lateinit var propertyAddressOne: RadioButton
    private lateinit var propertyAddressTwo: RadioButton
    private lateinit var propertyAddressThree: RadioButton

    private lateinit var addressDialogFragment: FrameLayout
    private lateinit var detailErrorView: ErrorView

    /**
     * Holds the location key read from the arguments in onViewCreated. It stays null until then,
     * and the !! in saveAlraVo and onResume depend on newInstance having stored it.
     */
    private var locationType: String? = null

    /**
     * Shared by the radio buttons and the site dialog. It confirms the site and its fixed-term
     * flag with the presenter, shows the address, and then saves so the stored detail matches the
     * screen.
     */
    private fun onSiteSelected(site: Site) {
        presenter.confirmSite(site)
        presenter.setFixedTerm(site.isFixedTerm)
        addressView.text = site.address
        saveAlraVo()
    }

    /**
     * Reads the current text of addressView and dateView instead of model objects, so callers must
     * update those views before calling. isFixedTerm comes from presenter.isEligible() rather than
     * from any site.
     */
    private fun saveAlraVo() {
        presenter.saveDetail(
            key = locationType!!,
            alraVo = AlraVoRDDetail(
                address = addressView.text.toString(),
                date = dateView.text.toString(),
                isFixedTerm = presenter.isEligible()
            ))
    }

    companion object {

        /**
         * REQUEST_CODE_ADDRESS_FINDER goes to setTargetFragment; RESULT_ADDRESS_SELECTED is the
         * only result code onActivityResult acts on, and ADDRESS_SUGGESTION names the extra
         * carrying the RDAddress.
         */
        private const val HOME_MOVE_LOCATION_TYPE = "home_move_location_type"
        private const val ADDRESS_SUGGESTION = "address_suggestion"
        private const val REQUEST_CODE_ADDRESS_FINDER = 45654
        private const val RESULT_ADDRESS_SELECTED = 36423

        fun newInstance(
            locationType: AlraVoRDLocation
        ) = AlraVoAddressFragment()
                .apply {
                    arguments =
                        Bundle().apply {
                            // The location is stored as its key string, and every later check
                            // compares against AlraVoRDLocation keys.
                            putString(HOME_MOVE_LOCATION_TYPE, locationType.key)
                        }
                }
    }

    /**
     * Writes the address to both the single and the multi address views, so whichever container
     * showSiteSelection reveals already shows it.
     */
    override fun showDetail(alraVo: AlraVoRDDetail) {
        addressView.text = alraVo.address
        multiAddressView.text = alraVo.address
        dateView.setText(alraVo.date)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(LayoutIds.alraVoAddress, container, false)

    override fun onDestroyView() {
        super.onDestroyView()
        // Called after super so the presenter stops calling back into views that are being torn
        // down.
        presenter.detachView()
    }

    override fun showSiteSelection(siteSelection: AlraVoRDSiteSelection) {

        // The flag comes from the presenter's selected site, so later saves see eligibility for
        // that site.
        presenter.setFixedTerm(siteSelection.selectedSite.isFixedTerm)

        // Fills the address only when empty so an address already shown by showDetail is kept; the
        // one-site and multi-site branches below still overwrite their own view with the selected
        // site.
        if (addressView.text.isEmpty()) {
            addressView.text = siteSelection.selectedSite.address
            multiAddressView.text = siteSelection.selectedSite.address
        }

        // A null energyTypes list counts as zero types.
        val energyTypesCount = siteSelection.selectedSite.energyTypes?.size ?: 0
        // Reserves 12 dp per energy type plus 68 dp; with two types, 92 dp converted to pixels is
        // taken off the screen width.
        addressView.maxWidth = getScreenWidth(requireActivity()) - (energyTypesCount * 12 + 44 + 24).systemDpToPx()
        // The dropdown arrow is hidden by default and shown only in the multi-site branch.
        setVisible(addressDropDown, false)

        when (siteSelection.sites.size) {
            1 -> {
                setVisible(singleAddressContainer, true)
                addressView.text = siteSelection.selectedSite.address
            }
            // With two sites, the third radio button is hidden and only the first two are bound.
            2 -> {
                setVisible(lessThanThreeAddressContainer, true)
                propertyAddressOne.isSelected = true
                setVisible(propertyAddressThree, false)
                bindAddressOption(propertyAddressOne, siteSelection.sites[0], siteSelection.selectedSite.address)
                bindAddressOption(propertyAddressTwo, siteSelection.sites[1], siteSelection.selectedSite.address)
            }
            3 -> {
                setVisible(lessThanThreeAddressContainer, true)
                propertyAddressOne.isSelected = true
                bindAddressOption(propertyAddressOne, siteSelection.sites[0], siteSelection.selectedSite.address)
                bindAddressOption(propertyAddressTwo, siteSelection.sites[1], siteSelection.selectedSite.address)
                bindAddressOption(propertyAddressThree, siteSelection.sites[2], siteSelection.selectedSite.address)
            }
            else -> {
                // With four or more sites, or none, tapping the container opens the site dialog
                // over the full list.
                setVisible(multiAddressContainer, true)
                setVisible(addressDropDown, true)
                multiAddressView.text = siteSelection.selectedSite.address
                multiAddressContainer.setOnClickListener {
                    showZalmeNo(siteSelection)
                }
            }
        }

        addressView.invalidate()
        singleAddressContainer.invalidate()
        lessThanThreeAddressContainer.invalidate()
        multiAddressContainer.invalidate()
    }

    /**
     * Marks a button checked and raised when its address equals the selected address by plain
     * string comparison. Clicking a button selects its site and moves the elevation to that
     * button. Elevation is skipped whenever the context is null.
     */
    private fun bindAddressOption(addressButton: RadioButton, site: Site, selectedAddress: String) {
        addressButton.text = site.address

        if (selectedAddress == site.address) {
            addressButton.isChecked = true
            context?.resources?.let {
                addressButton.elevation = it.getDimension(Dimens.elevation)
            }
        }

        addressButton.setOnClickListener { _ ->
            onSiteSelected(site)

            // Walks every child of the radio group, so only the clicked child keeps the raised
            // elevation and all others drop to 0.
            addressRadioGroup.forEach {

                context?.resources?.let { resource ->
                    it.elevation =
                        if (it == addressButton) resource.getDimension(Dimens.elevation) else 0f
                }
            }
        }
    }

    /**
     * Runs on every resume, so data reloads each time the screen returns. FROM also loads the site
     * selection, TO loads the intro offers, and any other key loads neither.
     */
    override fun onResume() {
        super.onResume()
        trackScreen()
        presenter.loadAlraVoDetail()
        presenter.loadDetail(locationType!!)
        if (locationType == AlraVoRDLocation.FROM.key) {
            presenter.loadSiteSelection()
        }
        if (locationType == AlraVoRDLocation.TO.key) {
            presenter.loadOffers(isOfferIntro = true)
        }
    }

    /**
     * The retry click set in onViewCreated reloads only loadAlraVoDetail.
     */
    override fun showError(isError: Boolean) {
        detailErrorView.isVisible = isError
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Read first, since the analytics, loads and saves made later all branch on this key.
        locationType = arguments?.getString(HOME_MOVE_LOCATION_TYPE)

        singleAddressContainer = view.findViewById(IdRes.singleAddressContainer)
        lessThanThreeAddressContainer = view.findViewById(IdRes.lessThanThreeAddressContainer)
        multiAddressContainer = view.findViewById(IdRes.multiAddressContainer)

        addressViewLabel = view.findViewById(IdRes.addressViewLabel)
        addressView = view.findViewById(IdRes.addressView)
        multiAddressView = view.findViewById(IdRes.multiAddressView)

        addressDropDown = view.findViewById(IdRes.addressDropDown)

        dateView = view.findViewById(IdRes.dateView)
        dateViewLabel = view.findViewById(IdRes.dateViewLabel)

        headingView = view.findViewById(IdRes.titleView)
        detailView = view.findViewById(IdRes.detailView)

        addressRadioGroup = view.findViewById(IdRes.addressRadioGroup)
        propertyAddressOne = view.findViewById(IdRes.propertyAddressOne)
        propertyAddressTwo = view.findViewById(IdRes.propertyAddressTwo)
        propertyAddressThree = view.findViewById(IdRes.propertyAddressThree)

        detailErrorView = view.findViewById(IdRes.errorView)
        // Looked up in the host activity rather than this fragment's view. It is the container the
        // address search uses, and onActivityResult hides it after a pick.
        addressDialogFragment = requireActivity().findViewById(IdRes.addressDialogFragment)

        dateView.setOnClickListener {
            showDatePicker()
        }

        detailErrorView.setRetryClickListener {
            presenter.loadAlraVoDetail()
        }

        // Attached last so presenter callbacks find every view field already bound.
        presenter.attachView(this)
    }

    /**
     * Starts the search from the address currently shown and sets this fragment as target with the
     * request code, so the chosen address reaches onActivityResult.
     */
    private fun showAddressSearch() {

        BrimeTixDialog.newInstance(
            addressDialogFragment = addressDialogFragment,
            fragmentManager = parentFragmentManager,
            address = addressView.text.toString()
        )
            .setTargetFragment(this, REQUEST_CODE_ADDRESS_FINDER)
    }

    private fun showZalmeNo(siteSelection: AlraVoRDSiteSelection) {

        // Shows nothing when the fragment is detached; a chosen site goes through onSiteSelected
        // like a radio-button pick.
        activity?.let {
            ZalmeNoDialog.show(
                activity = it,
                billingAccountSites = siteSelection.sites,
                selectedBillingAccountSite = siteSelection.selectedSite,
                title = StringIds.zalmeNoTitle
            ) { newSite ->
                onSiteSelected(newSite)
            }
        }
    }

    private fun showDatePicker() {
        val calendar = Calendar.getInstance()
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        val month = calendar.get(Calendar.MONTH)
        val year = calendar.get(Calendar.YEAR)
        // Calendar months are zero-based, so one is added for display; day 5 with month index 2
        // becomes "5/3/" followed by the year, with no leading zeros.
        DatePickerDialog(requireContext(), Themes.datePicker, { _, selectedYear, selectedMonth, selectedDay ->
            val date = "$selectedDay/${selectedMonth + 1}/$selectedYear"
            dateView.setText(date)
            // Saves right after setting the text, since saveAlraVo reads the date from dateView.
            saveAlraVo()
        }, year, month, day).show()
    }

    private fun trackScreen() {
        // Tracks nothing when detached or before the key is set. FROM maps to the current-address
        // screen, and any other key maps to the new-address screen.
        val activity = this.activity ?: return
        locationType?.let {
            if (it == AlraVoRDLocation.FROM.key) {
                analyticsScreenTracker.openScreen(
                    activity,
                    AnalyticsScreen.HOME_MOVE_CURRENT_ADDRESS
                )
            } else {
                analyticsScreenTracker.openScreen(
                    activity,
                    AnalyticsScreen.HOME_MOVE_NEW_ADDRESS
                )
            }
        }
    }

    override fun showInfo(info: AlraVoRDInfo) {

        // For FROM, the address is shown as plain text with a leading icon and no label or hint.
        // Otherwise it looks like an input: it gets a trailing icon and a hint, its label shows
        // only once text is present, and the container opens the address search.
        if (locationType == AlraVoRDLocation.FROM.key) {

            headingView.text = info.titlesRD.movingFromHeading
            addressView.setBackgroundResource(0)
            addressView.hint = ""
            addressView.setCompoundDrawablesWithIntrinsicBounds(Drawables.iconAlraVoFrom, 0, 0, 0)
            addressViewLabel.visibility = View.GONE
            dateViewLabel.text = info.titlesRD.movingFromDate
            detailView.text = info.titlesRD.movingFromDescription
        } else {

            headingView.text = info.titlesRD.movingToHeading
            addressView.ellipsize = TextUtils.TruncateAt.END
            addressView.hint = info.titlesRD.movingToAddress
            addressView.setCompoundDrawablesWithIntrinsicBounds(0, 0, Drawables.iconAlraVoTo, 0)
            addressView.addTextChangeListener {
                addressViewLabel.isInvisible = it.isEmpty()
            }
            addressViewLabel.text = info.titlesRD.movingToAddress
            addressViewLabel.isInvisible = true

            dateViewLabel.text = info.titlesRD.movingToDate
            dateView.hint = info.titlesRD.movingToDate
            detailView.text = info.titlesRD.movingToDescription

            // Forced visible here for the non-FROM case, so the search entry point appears even
            // when showSiteSelection is never called.
            singleAddressContainer.isVisible = true
            singleAddressContainer.setOnClickListener {
                showAddressSearch()
            }
        }

        dateView.isVisible = true
        // The label is hidden while the date is empty, so the hint stands in for it until a date
        // is set.
        dateView.addTextChangeListener {
            dateViewLabel.isInvisible = it.isEmpty()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Any other result code, or a null intent, is ignored. A missing extra makes checkNotNull
        // throw IllegalStateException before the cast to RDAddress.
        if (resultCode == RESULT_ADDRESS_SELECTED && data != null) {
            val selectedAddress =
                checkNotNull(data.getParcelableExtra<Parcelable>(ADDRESS_SUGGESTION)) as RDAddress
            addressView.text = selectedAddress.fullAddress

            // Saves before the presenter calls below, using the address text just written to
            // addressView.
            saveAlraVo()

            // A searched address is not an account site, so isDefault and isFixedTerm are false,
            // and a null id becomes an empty string.
            val site = Site(
                address = selectedAddress.fullAddress,
                id = selectedAddress.id ?: "",
                icpIdentifier = selectedAddress.icpIdentifier,
                gasICPIdentifier = selectedAddress.gasICPIdentifier,
                isDefault = false,
                isFixedTerm = false,
                isRegistryAddress = selectedAddress.isRegistryMatch,
                energyTypes = selectedAddress.energyTypesAvailable,
                energyTypesSelected = selectedAddress.energyTypesSelected
            )

            presenter.selectSite(site)
            // A null ICP identifier is passed as an empty string.
            presenter.loadIcp(icpIdentifier = selectedAddress.icpIdentifier ?: "")

            // Closes the search container in the activity now that an address is chosen.
            addressDialogFragment.isVisible = false
        }
    }
}
