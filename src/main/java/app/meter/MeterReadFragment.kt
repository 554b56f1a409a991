/*
 * Runs a meter-reading submission screen. The fragment binds its views and attaches itself to the
 * injected presenter. It then reacts to presenter callbacks that show readings, sites, empty or
 * error states, submit progress and submit results. Taps on submit, change property, switch
 * property and the flashlight menu item are passed to the presenter or finish the host activity,
 * and most state changes are logged through trackEvent. The presenter tracks the flashlight state,
 * while setFlashLightOn drives the torch through the camera service and updateFlashLightIcon
 * redraws the menu; attachView runs in onViewCreated and detachView in onDestroyView.
 */
package app.meter

import javax.inject.Inject
import android.app.Activity
import android.content.Context
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.net.Uri
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import analytics.AnalyticsEvent
import analytics.AnalyticsEvent2 as AnalyticsEventType
import analytics.AnalyticsLogger
import analytics.AnalyticsScreen
import analytics.MeterReadEvent
import analytics.ScreenNavigator
import app.ui.ErrorStateFragment
import app.ui.util.setStyledText
import app.ui.util.setVisible
import app.ui.util.fadeIn as startFadeIn
import app.usage.submitmeterread.SubmitMeterReadPresenter
import app.usage.submitmeterread.SubmitMeterReadView
import errors.ApiError
import usage.R
import ui.snackbar.CustomSnackbar
import ui.snackbar.SnackbarType

/**
 * Acts as the presenter's view through SubmitMeterReadView and as the adapter's
 * MeterReadingListener, since showSelectedSite passes this fragment into each new
 * MeterReadingAdapter.
 */
class MeterReadFragment : ErrorStateFragment(), SubmitMeterReadView, MeterReadingListener {
    @Inject lateinit var presenter: SubmitMeterReadPresenter

    private lateinit var headerTitleTextView: TextView
    private lateinit var headerDescriptionTextView: TextView
    private lateinit var addressTextView: TextView

    private lateinit var mainLayout: View
    private lateinit var bottomLayout: View

    private lateinit var faqTextView: TextView
    private lateinit var faqNoMeterTextView: TextView

    private lateinit var meterListRecyclerView: RecyclerView
    /**
     * Replaced with a new instance on every showSelectedSite call and unset until the first one.
     */
    lateinit var adapter: MeterReadingAdapter

    private lateinit var submitButton: Button
    private lateinit var submitLoadingBar: View

    private lateinit var enterReadingTitleTextView: TextView
    private lateinit var changePropertyImageView: ImageView
    private lateinit var noMeterErrorLayout: View
    private lateinit var switchPropertyButton: Button
    private lateinit var noMeterSubTitleTextView: TextView
    private lateinit var noMeterTitleTextView: TextView

    @Inject lateinit var analyticsEventTracker : AnalyticsLogger
    @Inject lateinit var analyticsTracker: ScreenNavigator

    /**
     * Built by the first showSites call and kept, so later calls reshow this same sheet and do not
     * use the sites list they receive.
     */
    private var siteSelectionSheet: SiteSelectionSheet? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setHasOptionsMenu(true)

        // The safe cast yields null when the argument is missing or holds another type, and in
        // that case the presenter's supplier type is not set here.
        val meterReadType = arguments?.getSerializable(ARG_METER_READ_TYPE) as? EnergyType
        meterReadType?.let { presenter.setSupplierType(it) }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.meter_read_activity, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ) =
        inflater.inflate(R.layout.fragment_meter_read, container, false)

    /**
     * The presenter is detached after the view is destroyed, so from then on it has no reference
     * to this fragment as its view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        presenter.detachView()
    }

    /**
     * onRetry passes null, which shows the main and bottom layouts again with no message or event.
     * A non-null error hides both layouts and logs a page-load error, then chooses a title and
     * subtitle by kind. Kinds outside the two branches only hide and log.
     */
    override fun onError(error: ApiError?) {
        super.onError(error)

        mainLayout.visibility = if(error != null) View.GONE else View.VISIBLE
        bottomLayout.visibility = if(error != null) View.GONE else View.VISIBLE

        if (error != null) {
            trackEvent(AnalyticsEventType.PAGE_LOAD_ERROR,MeterReadEvent.SUBMIT_SIMPLE_METER_PAGE_LOAD_FAIL )
        }

        when (error) {
            ApiError.ErrorType -> {
                showErrorMessage(
                    R.string.submit_meter_read_error_message_title,
                    R.string.submit_meter_read_error_message_subtitle
                )
            }
            ApiError.EmptyStateMessage, ApiError.EmptyData, ApiError.EmptyStateMessage -> {
                showErrorMessage(
                    R.string.submit_meter_read_generic_message_title,
                    R.string.submit_meter_read_generic_message_subtitle
                )
            }
            else -> Unit
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_flashlight -> {
                presenter.toggleFlashLight()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }

    }

    override fun onSubmitSuccess() {
       // Both result sheets are created only while an activity is attached. This one's trailing
       // callback reports RESULT_OK to the caller, finishes the activity and logs the done click.
       activity?.let {
            SubmitReadResultBottomSheet.create(
                it.applicationContext,
                it.supportFragmentManager,
                R.string.submit_meter_read_success_title,
                R.drawable.ic_thumbsup,
                R.string.submit_meter_read_success_cta,
                getString(R.string.submit_meter_read_success_description)
            ) {
                it.setResult(Activity.RESULT_OK)
                it.finish()
               trackEvent(AnalyticsEventType.SUBMIT_SIMPLE_METER_READ,MeterReadEvent.SUBMIT_SIMPLE_METER_DONE_CLICKED )
            }
           trackEvent(AnalyticsEventType.PAGE_LOAD,MeterReadEvent.SUBMIT_SIMPLE_METER_SUBMIT_PAGE_SUCCESS)
        }
    }

    /**
     * Unlike the success sheet, this callback only logs, so the activity stays open.
     */
    override fun onSubmitFailure() {
        activity?.let {
            SubmitReadResultBottomSheet.create(
                it.applicationContext,
                it.supportFragmentManager,
                R.string.submit_meter_read_failure_title,
                R.drawable.ic_error_accent_24dp,
                R.string.submit_meter_read_failure_cta,
                getString(R.string.submit_meter_read_failure_description)
            ) {
              trackEvent(AnalyticsEventType.SUBMIT_SIMPLE_METER_READ,MeterReadEvent.SUBMIT_SIMPLE_METER_DONE_CLICKED )
            }
            trackEvent(AnalyticsEventType.PAGE_LOAD,MeterReadEvent.SUBMIT_SIMPLE_METER_SUBMIT_PAGE_FAIL)
        }
    }

    /**
     * Runs again after updateFlashLightIcon invalidates the menu. The icon alpha marks the state:
     * 255 (fully opaque) while the presenter reports the light on, 150 (about 59% of 255) while
     * off.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)

        val item = menu.findItem(R.id.action_flashlight)
        if (presenter.isFlashLightOn()) {
            item.icon?.alpha = 255
        } else {
            item.icon?.alpha = 150
        }
    }

    /**
     * Reports the screen each time the fragment resumes, so returning to it counts as another
     * open.
     */
    override fun onResume() {
        super.onResume()
        activity?.let {
            analyticsTracker.openScreen(it, AnalyticsScreen.SUBMIT_METER_READ)
        }
    }

    /**
     * Makes the main layout visible, since onViewCreated hid it. Both FAQ texts open a tapped link
     * through ACTION_VIEW, but only the no-meter FAQ logs the tap. The change-property icon
     * appears only for more than one site with meters: one site hides it, two show it.
     */
    override fun showReadings(model: SimpleMeterReadingViewModel) {
        mainLayout.visibility = View.VISIBLE

        addressTextView.text = model.address
        headerTitleTextView.text = model.headerTitle
        headerDescriptionTextView.text = model.headerDescription
        noMeterSubTitleTextView.text = model.advancedMeterDescription
        noMeterTitleTextView.text = model.advancedMeterTitle

        faqTextView.setStyledText(model.helpDescription, model.helpLinks) {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(it)
            startActivity(intent)
        }

        faqNoMeterTextView.setStyledText(model.advancedMeterFAQ, model.advancedMeterFAQSubstrings) {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(it)
            startActivity(intent)
            trackEvent(AnalyticsEventType.SUBMIT_SIMPLE_METER_READ,MeterReadEvent.SUBMIT_SIMPLE_METER_ADVANCE_METER_FAQ )
        }
        changePropertyImageView.visibility = if (model.getSitesWithMeters().size > 1) View.VISIBLE else View.GONE

        trackEvent(AnalyticsEventType.PAGE_VIEW, MeterReadEvent.SUBMIT_SIMPLE_METER_PAGE_LOAD_SUCCESS)
    }

    /**
     * The light is switched off through the presenter rather than the camera directly, so the
     * presenter's state matches the hardware. The check stops the toggle from turning it on.
     */
    override fun onStop() {
        super.onStop()
        if (presenter.isFlashLightOn()) {
            presenter.toggleFlashLight()
        }
    }

    /**
     * Every lateinit view is assigned before attachView, so presenter callbacks made from then on
     * find the fields set.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        addressTextView = view.findViewById(R.id.address_text_view)

        mainLayout = view.findViewById(R.id.layout_read)
        bottomLayout = view.findViewById(R.id.bottom_layout)

        headerDescriptionTextView = view.findViewById(R.id.header_description)
        headerTitleTextView = view.findViewById(R.id.header_title)

        enterReadingTitleTextView = view.findViewById(R.id.bill_faq_reading)
        meterListRecyclerView = view.findViewById(R.id.recyclerview_meter)
        submitButton = view.findViewById(R.id.button_submit)
        submitLoadingBar = view.findViewById(R.id.loading_view)

        meterListRecyclerView.layoutManager = LinearLayoutManager(context)
        // The list does not scroll on its own, so its rows move with the enclosing scrolling
        // layout.
        meterListRecyclerView.isNestedScrollingEnabled = false

        faqTextView = view.findViewById(R.id.button_faq_question)
        // Needed so the clickable spans that setStyledText adds in showReadings respond to taps.
        // The same holds for the no-meter FAQ below.
        faqTextView.movementMethod = LinkMovementMethod.getInstance()

        changePropertyImageView = view.findViewById(R.id.image_change_property)
        noMeterErrorLayout = view.findViewById(R.id.layout_error)
        switchPropertyButton = view.findViewById(R.id.button_switch_property)

        faqNoMeterTextView = view.findViewById(R.id.bill_faq_no_meter)
        faqNoMeterTextView.movementMethod = LinkMovementMethod.getInstance()

        noMeterSubTitleTextView = view.findViewById(R.id.text_view_no_meters_subtitle)
        noMeterTitleTextView = view.findViewById(R.id.text_view_no_meters_title)

        presenter.attachView(this)
        // Stays hidden until showReadings, setEmptyStateVisible(false) or onError(null) shows it.
        mainLayout.visibility = View.GONE

        submitButton.setOnClickListener { handleSubmit(it) }
        changePropertyImageView.setOnClickListener { handleChangeProperty(it) }
        switchPropertyButton.setOnClickListener { handleSwitchProperty(it) }
    }

    override fun showSites(sites: List<SiteViewModel>) {
        activity?.let {
            if (siteSelectionSheet == null) {
                siteSelectionSheet =
                    SiteSelectionSheet.showSiteSheet(it, sites) { _, site ->
                        presenter.selectSite(site)
                        trackEvent(AnalyticsEventType.SUBMIT_SIMPLE_METER_READ,MeterReadEvent.SUBMIT_SIMPLE_METER_SELECT_PROPERTY )
                    }
            } else {
                siteSelectionSheet?.show(it.supportFragmentManager, "bottom_sheet")
            }
        }
    }

    /**
     * The first back-facing camera with a flash wins and ends the search. A front-facing one with
     * a flash is kept only as a fallback, and a later one replaces it. For example, ids "1"
     * (front, flash) then "0" (back, flash) set "1", then "0" and stop. If no camera has a flash
     * the torch is untouched, yet the method still logs, shows the snackbar and returns true. It
     * returns false on CameraAccessException or any other exception, such as a null context
     * failing the cast or requireActivity on a detached fragment.
     */
    override fun setFlashLightOn(flashLightOn: Boolean): Boolean {
        try {
            val camManager = (context?.getSystemService(Context.CAMERA_SERVICE) as CameraManager)

            try {
                // List of all camera ids
                val cameraIDsList = camManager.cameraIdList
                var cameraID: String? = null

                for (camID in cameraIDsList) {
                    // For a specific camera
                    val characteristics = camManager.getCameraCharacteristics(camID)
                    val facing =
                        characteristics.get(CameraCharacteristics.LENS_FACING)

                    if (facing != null && facing == CameraCharacteristics.LENS_FACING_BACK
                        && characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE) == true
                    ) {
                        cameraID = camID // Setting the camera ID to the flash enabled camera ID
                        break
                    }
                    if (facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT
                        && characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE) == true
                    ) {
                        cameraID = camID
                    }
                }
                if (cameraID != null) {
                    camManager.setTorchMode(cameraID, flashLightOn)
                }
            } catch (e: CameraAccessException) {
                e.printStackTrace()
                return false
            }
            // Reached only when the torch call succeeded or was skipped. The event and snackbar
            // follow the requested state, not a state read back from the camera.
            if (flashLightOn) {
                trackEvent(AnalyticsEventType.SUBMIT_SIMPLE_METER_READ,MeterReadEvent.SUBMIT_SIMPLE_METER_FLASH_ON )
            } else {
                trackEvent(AnalyticsEventType.SUBMIT_SIMPLE_METER_READ,MeterReadEvent.SUBMIT_SIMPLE_METER_FLASH_OFF )
            }
            val messageId = if (flashLightOn) R.string.torch_activated_label else R.string.torch_deactivated_label

            CustomSnackbar.CustomSnackbarBuilder(
                activity = requireActivity() as AppCompatActivity,
                view = requireView(),
                type = SnackbarType.TEXT_BUTTON,
                message = getString(messageId)
            ).build().show()
            return true
        } catch (e: Exception) {
            return false
        }
    }

    /**
     * onError(null) first brings back the layouts that the error had hidden, then the readings are
     * requested again.
     */
    override fun onRetry() {
        onError(null)
        presenter.loadMeterReadings()
    }

    /**
     * The button and the loading bar swap places. Only the start of loading is logged.
     */
    override fun showSubmitProgress(loading: Boolean) {
        if (loading) {
            submitButton.visibility = View.GONE
            submitLoadingBar.visibility = View.VISIBLE
            trackEvent(AnalyticsEventType.PAGE_LOAD,MeterReadEvent.SUBMIT_SIMPLE_METER_PAGE_LOADING)
        } else {
            submitButton.visibility = View.VISIBLE
            submitLoadingBar.visibility = View.GONE
        }
    }

    /**
     * Invalidating the menu makes onPrepareOptionsMenu read presenter.isFlashLightOn() again and
     * reset the icon alpha.
     */
    override fun updateFlashLightIcon() {
        activity?.invalidateOptionsMenu()
    }

    /**
     * true fades in the no-meter layout, hides the main and bottom layouts and logs an event.
     * false reverses the visibility without logging.
     */
    override fun setEmptyStateVisible(show: Boolean) {
        noMeterErrorLayout.visibility = if(show) View.VISIBLE else View.GONE

        mainLayout.visibility = if(show) View.GONE else View.VISIBLE
        bottomLayout.visibility = if(show) View.GONE else View.VISIBLE

        if (show) {
            trackEvent(AnalyticsEventType.SUBMIT_SIMPLE_METER_READ,MeterReadEvent.SUBMIT_SIMPLE_METER_ADVANCE_METER )
            noMeterErrorLayout.startFadeIn()
        }
    }

    /**
     * A fresh adapter is built from the site's meters with this fragment as its listener. Clearing
     * focus drops it from whichever view in the activity held it.
     */
    override fun showSelectedSite(currentSite: SiteViewModel) {
        adapter = MeterReadingAdapter(currentSite.meters, this, analyticsEventTracker)

        enterReadingTitleTextView.text = currentSite.meterHeader
        addressTextView.text = currentSite.location

        meterListRecyclerView.adapter = adapter

        activity?.currentFocus?.clearFocus()
    }

    // We enable the submit readings button when the presenter says we can.
    override fun onMeterDataChanged() {
        submitButton.isEnabled = presenter.canSubmit()
    }

    /**
     * Part of MeterReadingListener. This screen sends readings only through handleSubmit.
     */
    override fun onMeterReadingSubmitted(meterReadingModel: MeterReadingItemViewModel) {
        // no-op
    }

    private fun handleSubmit(view: View) {
        presenter.submitReadings()
    }

    /**
     * Requests the sites from the presenter, then logs the change-property tap.
     */
    private fun handleChangeProperty(view: View) {
        presenter.loadSites()
        trackEvent(AnalyticsEventType.SUBMIT_SIMPLE_METER_READ,MeterReadEvent.SUBMIT_SIMPLE_METER_CHANGE_PROPERTY )
    }

    /**
     * Closes the whole host activity, not just this fragment, then logs the tap.
     */
    private fun handleSwitchProperty(view: View) {
        activity?.finish()
        trackEvent(AnalyticsEventType.SUBMIT_SIMPLE_METER_READ,MeterReadEvent.SUBMIT_SIMPLE_METER_CHANGE_PROPERTY_ADVANCE )
    }

    /**
     * Fills the error views inherited from ErrorStateFragment. Each may be null, and a null one is
     * skipped. Every caller here leaves showRetryButton at its default of true, so the action
     * button is always shown.
     */
    private fun showErrorMessage(
        errorTitle: Int,
        errorSubtitle: Int,
        showRetryButton: Boolean = true
    ) {
        errorView?.startFadeIn()
        titleView?.setText(errorTitle)
        subtitleView?.setText(errorSubtitle)
        actionButton?.setVisible(showRetryButton)
    }

    /**
     * Creates an event object and posts it to analytics.
     */
    fun trackEvent(
        identification: AnalyticsEventType,
        parameter : MeterReadEvent) {

        // Each event carries one parameter, "name", set to the eventName of the given
        // MeterReadEvent.
        val events = AnalyticsEvent(identification).apply {
            addParameter("name",parameter.eventName)
        }
        analyticsEventTracker.logEvent(events)
    }

    companion object {
        /**
         * Key under which the caller stores a serializable EnergyType, which onCreate reads to set
         * the presenter's supplier type.
         */
        const val ARG_METER_READ_TYPE: String = "meterReadType"

    }
}
