/*
 * Shows and edits the address and move date for one end of a home move, chosen by a location type
 * key stored in the fragment arguments. newInstance stores that key, onViewCreated reads it, binds
 * the views and attaches the presenter, and each onResume asks the presenter for info, the saved
 * detail and, for the current address, the site selection, which return through showInfo,
 * showDetail and showSiteSelection. Picking a date, picking a site in the bottom sheet and
 * returning from AddressActivity each end in saveAlraVoDetail. That method rebuilds the detail
 * from the text of the address and date views, so those views hold the state being saved.
 */
package nz.co.sydedex.alravo.ui

import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import app.zalmeno.ZalmeNoBottomSheet
import app.ui.ErrorStateFragment
import app.ui.util.getScreenWidth
import app.ui.util.setVisible
import app.ui.util.systemDpToPx

import alravo.R.id as IdRes
import alravo.R.layout as LayoutIds
import alravo.R.string as StringIds
import alravo.R.style as ThemeIds
import analytics.AnalyticsLogger
import analytics.AnalyticsScreen

import app.ralnedex.AlraVoPresenter
import app.ralnedex.AlraVoView

import java.util.Calendar
import javax.inject.Inject

import nz.co.brarora.appcommons.network.model.SupplyType
import nz.co.sydedex.feature.account.zalmeno.Site
import nz.co.sydedex.alravo.brimetix.domain.model.Address
import nz.co.sydedex.alravo.brimetix.ui.AddressActivity
import nz.co.sydedex.alravo.domain.model.AlraVoDetail
import nz.co.sydedex.alravo.domain.model.AlraVoInfo
import nz.co.sydedex.alravo.domain.model.AlraVoLocation
import nz.co.sydedex.alravo.domain.model.AlraVoSiteSelection

/**
 * One screen serves both the current (FROM) address and the new address. The location type
 * argument picks which one, and every branch compares it with AlraVoLocation.FROM.key.
 */
class AlraVoAddressFragment : ErrorStateFragment(), AlraVoView {

    /**
     * Null until onViewCreated reads the argument; onResume and saveAlraVoDetail use !! on it, so
     * the fragment must carry this argument, as newInstance provides.
     */
    private var locationType: String? = null

    @Inject
    lateinit var presenter: AlraVoPresenter

    @Inject
    lateinit var analyticsEventTracker: AnalyticsLogger

    private lateinit var addressContainer: View
    private lateinit var addressView: TextView
    private lateinit var addressSwitcher: View
    private lateinit var naturalGasIcon: View
    private lateinit var electricityIcon: View
    private lateinit var lpgIcon: View
    private lateinit var dateView: EditText
    private lateinit var startMessageView: TextView
    private lateinit var startMessageContainer: ViewGroup
    private lateinit var screenTitleView: TextView
    private lateinit var addressLabelView: TextView
    private lateinit var dateLabelView: TextView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(LayoutIds.alraVoAddressFragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The key must match the one written in newInstance, or the type stays null.
        locationType = arguments?.getString("home_move_location_type")

        addressContainer = view.findViewById(IdRes.addressContainer)
        addressView = view.findViewById(IdRes.addressView)
        addressSwitcher = view.findViewById(IdRes.addressSwitcher)
        naturalGasIcon = view.findViewById(IdRes.naturalGasIcon)
        electricityIcon = view.findViewById(IdRes.electricityIcon)
        lpgIcon = view.findViewById(IdRes.lpgIcon)
        dateView = view.findViewById(IdRes.dateView)
        startMessageView = view.findViewById(IdRes.startMessageView)
        startMessageContainer = view.findViewById(IdRes.startMessageContainer)
        screenTitleView = view.findViewById(IdRes.titleView)
        addressLabelView = view.findViewById(IdRes.addressLabelView)
        dateLabelView = view.findViewById(IdRes.dateLabelView)

        dateView.setOnClickListener { showDatePicker() }

        // Attached only after every view is bound, because the presenter callbacks write into
        // these views; detachView in onDestroyView pairs with this.
        presenter.attachView(this)
    }

    override fun onResume() {
        super.onResume()
        trackScreenView()
        presenter.loadAlraVoInfo()

        // Throws if the location type argument was missing.
        presenter.loadDetail(locationType!!)

        // Only the current-address screen requests sites here; the new-address screen gets its
        // address from AddressActivity through the listener set in showInfo.
        if (locationType == AlraVoLocation.FROM.key) presenter.requestSiteSelection()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.detachView()
    }

    override fun showInfo(info: AlraVoInfo) {
        val isCurrentAddress = locationType == AlraVoLocation.FROM.key

        if (isCurrentAddress) {
            startMessageContainer.setVisible(true)
            startMessageView.text = info.titles.startMessage
            screenTitleView.text = info.titles.currentAddressTitle
            addressLabelView.text = info.titles.currentAddressLabel
            dateLabelView.text = info.titles.dateMovingOutLabel
        } else {
            startMessageContainer.setVisible(false)
            screenTitleView.text = info.titles.newAddressTitle
            addressLabelView.text = info.titles.newAddressLabel
            dateLabelView.text = info.titles.dateMovingInLabel

            // The current text is passed to AddressActivity, and its result comes back through
            // onActivityResult.
            addressContainer.setOnClickListener { AddressActivity.start(addressView.text.toString(), this) }
            // The new address is kept to one line, cut off with an ellipsis at the end.
            addressView.ellipsize = TextUtils.TruncateAt.END
            addressView.setLines(1)
            addressView.setHorizontallyScrolling(true)
        }
    }

    override fun showDetail(alraVo: AlraVoDetail) {
        addressView.text = alraVo.address
        dateView.setText(alraVo.date)
    }

    override fun showSiteSelection(siteSelection: AlraVoSiteSelection) {
        // Fills the address only when the view is empty, so an address already shown, for example
        // by showDetail, is kept.
        if (addressView.text.isEmpty()) {
            addressView.text = siteSelection.selectedSite.address
        }

        // A null energyTypes list counts as zero icons.
        val numIcons = siteSelection.selectedSite.energyTypes?.size ?: 0
        // leave room for the energy type icons beside the address
        val width = getScreenWidth(requireActivity()) - (numIcons * 12 + 44 + 24).systemDpToPx()
        // With two energy types, 2 * 12 + 44 + 24 = 92 dp is converted to pixels and subtracted
        // from the screen width to cap the address width.
        addressView.maxWidth = width

        lpgIcon.setVisible(siteSelection.selectedSite.hasSupplyType(SupplyType.LPG))
        naturalGasIcon.setVisible(siteSelection.selectedSite.hasSupplyType(SupplyType.NATURAL_GAS))
        electricityIcon.setVisible(siteSelection.selectedSite.hasSupplyType(SupplyType.ELECTRICITY))
        // With one or no sites the switcher is hidden and no site-picker click listener is set
        // here.
        if (siteSelection.sites.size > 1) {
            addressSwitcher.setVisible(true)
            addressContainer.setOnClickListener { openSiteSelection(siteSelection) }
        } else addressSwitcher.setVisible(false)

        // ensure layouts are refreshed
        addressView.invalidate()
        addressContainer.invalidate()
    }

    private fun openSiteSelection(siteSelection: AlraVoSiteSelection) {
        activity?.let {
            ZalmeNoBottomSheet.show(
                it,
                billingAccountSites = siteSelection.sites,
                selectedBillingAccountSite = siteSelection.selectedSite,
                titleResId = StringIds.zalmeNoTitle,
                onItemClickListener = ::onSiteSelected
            )
        }
    }

    private fun onSiteSelected(site: Site) {
        // The presenter is told of the choice before the view text changes and the detail is
        // saved.
        presenter.confirmSite(site)
        // The text must be set before saving, because saveAlraVoDetail reads the address from
        // this view.
        addressView.text = site.address
        saveAlraVoDetail()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only a result code of 36423 that carries data is handled, and the request code is not
        // checked.
        if (resultCode == 36423 && data != null) {
            // The !! throws if the result lacks the suggestion extra.
            val address: Address = data.getParcelableExtra("address_suggestion")!!
            addressView.text = address.fullAddress
            saveAlraVoDetail()

            // convert address to site and select it
            val site = Site(
                address = address.fullAddress,
                id = address.id ?: "",
                isDefault = false,
                isRegistryAddress = address.isRegistryMatch,
                energyTypes = address.energyTypesAvailable,
                energyTypesSelected = address.energyTypesSelected
            )
            // The suggestion becomes a non-default Site, with a missing id turned into an empty
            // string, before the presenter selects it.
            presenter.selectSite(site)
        }
    }

    private fun showDatePicker() {
        // The dialog opens on today's date as given by the default Calendar.
        val calendar = Calendar.getInstance()
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        val month = calendar.get(Calendar.MONTH)
        val year = calendar.get(Calendar.YEAR)

        val datePicker = DatePickerDialog(requireContext(), ThemeIds.datePickerTheme,
            DatePickerDialog.OnDateSetListener { _, selectedYear, selectedMonth, selectedDayOfMonth ->
                dateView.setText("$selectedDayOfMonth/${selectedMonth + 1}/$selectedYear")
                // The month from the listener is zero-based, hence the + 1. Day 5 with month index
                // 2 is written as 5/3 followed by the year, with no zero padding. The save follows
                // the text change because it reads this view.
                saveAlraVoDetail()

            }, year, month, day)
        datePicker.show()
    }

    /**
     * Callers must update the views first, since the address and date are read from them rather
     * than passed in.
     */
    private fun saveAlraVoDetail() {
        val locationType = locationType!!
        val address = addressView.text.toString()
        val date = dateView.text.toString()

        presenter.saveDetail(locationType, AlraVoDetail(address, date))
    }

    private fun trackScreenView() {
        // Logging is skipped when the fragment is detached or has no location type.
        activity ?: return
        locationType ?: return

        if (locationType == AlraVoLocation.FROM.key) {
            analyticsEventTracker.logScreen(AnalyticsScreen.HOME_MOVE_CURRENT_ADDRESS.screenName)
        } else {
            analyticsEventTracker.logScreen(AnalyticsScreen.HOME_MOVE_NEW_ADDRESS.screenName)
        }
    }

    companion object {
        /**
         * Stores the enum's key as a string, which every comparison with AlraVoLocation.FROM.key
         * relies on.
         */
        fun newInstance(locationType: AlraVoLocation): AlraVoAddressFragment {
            val fragment = AlraVoAddressFragment()
            val bundle = Bundle()
            bundle.putString("home_move_location_type", locationType.key)
            fragment.arguments = bundle
            return fragment
        }
    }
}
