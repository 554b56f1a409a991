/*
 * Shows an order form for bottles at one selected location and acts as the view for
 * LpgOrderFormPresenter. newInstance stores the order argument in the arguments bundle, and
 * onCreate reads it back. onViewCreated then binds the views, routes button and stepper events to
 * the presenter, attaches the view and fills in the location label and bottle stepper from that
 * argument. After that, the presenter decides what appears through the override callbacks:
 * loading, error, order details, warning, notification, questionnaire and submit state. A
 * saved-state flag records whether the notification was already shown, and onDestroyView detaches
 * the presenter.
 */
package nz.co.sydedex.lpg.rd.ui

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import errors.ApiError
import app.divider.MarginItemDecoration
import app.lpg.order.LpgPlaceOrderArg
import app.lpg.supplypoint.QuestionAdapter
import app.markup.SpannedTextBuilder
import app.ui.util.fadeIn
import app.ui.util.fadeOut
import app.ui.util.setLeftDrawable
import app.ui.util.setStyledText
import app.ui.util.viewDpToPxInt
import base.BaseFragment
import com.bumptech.glide.Glide
import deliveryhistory.LpgOrderFormPresenter
import deliveryhistory.LpgOrderFormView
import nz.co.brarora.appcommons.ui.StyledString
import nz.co.brarora.appcommons.ui.StyledText
import nz.co.brarora.appcommons.ui.dashboardredesign.DrdActionButton
import nz.co.brarora.appcommons.ui.dashboardredesign.DrdStepperView
import nz.co.brarora.appcommons.ui.errorView.ErrorView
import nz.co.brarora.appcommons.ui.scroll.InteractionControllableScrollView
import nz.co.sydedex.lpg.domain.model.LpgOrderModel
import javax.inject.Inject

/**
 * Bundle key for the serialized LpgPlaceOrderArg. newInstance writes it and onCreate reads it, so
 * both must use this same constant.
 */
private const val BUNDLE_KEY_SELECTED_SP_ID = "bundle_selected_supply_point_id_key"
/**
 * Saved-state key for notificationShown, so a notification that has already faded in is not shown
 * again after the fragment is recreated.
 */
private const val KEY_NOTIFICATION_DISPLAYED = "key_is_notification_displayed"

internal class LpgPlaceOrderFragment : BaseFragment(), LpgOrderFormView {

    private lateinit var crossButton: ImageView
    private lateinit var loadingSpinner: View
    private lateinit var errorView: ErrorView
    private lateinit var mainContainer: InteractionControllableScrollView
    private lateinit var selectedLocationIcpLabel: TextView
    private lateinit var titleLabel: TextView
    private lateinit var descriptionLabel: TextView
    private lateinit var bottleSizeLabel: TextView
    private lateinit var stepperView: DrdStepperView
    private lateinit var warningLabel: TextView
    private lateinit var noteLabel: TextView
    private lateinit var linkLabel: TextView
    private lateinit var placeOrderButton: DrdActionButton
    private lateinit var questionRecyclerView: RecyclerView
    /**
     * Built lazily on first use in onViewCreated, so the injected presenter must already be set by
     * then; the adapter is handed that presenter.
     */
    private val questionsAdapter: QuestionAdapter by lazy {
        QuestionAdapter(
            presenter
        )
    }

    private lateinit var notificationContainer: View
    private lateinit var notificationImage: ImageView
    private lateinit var notificationDescription: TextView
    private lateinit var notificationCtaButton: DrdActionButton
    /**
     * Becomes true once showNotification fades the notification in. onViewCreated restores it and
     * onSaveInstanceState saves it.
     */
    private var notificationShown: Boolean = false

    /**
     * Platform short animation time in milliseconds, used for every fade and as the delay before
     * the form fades in after a notification. The lookup is lazy because resources are only
     * reachable once the fragment is attached.
     */
    private val animationDuration by lazy {
        resources.getInteger(android.R.integer.config_shortAnimTime).toLong()
    }

    /**
     * Set in onCreate from the arguments. bindSelectedLocation and placeOrderArg read it without a
     * check, so the fragment has to be created through newInstance.
     */
    private lateinit var lpgPlaceOrderArg: LpgPlaceOrderArg

    // <------------------------------SECTION FOR CREATION------------------------------
    internal companion object {
        fun newInstance(lpgPlaceOrderArg: LpgPlaceOrderArg): LpgPlaceOrderFragment {
            val lpgPlaceOrderFragment = LpgPlaceOrderFragment()
            val args = Bundle().apply {
                putSerializable(BUNDLE_KEY_SELECTED_SP_ID, lpgPlaceOrderArg)
            }
            if (!args.isEmpty) {
                lpgPlaceOrderFragment.arguments = args
            }
            return lpgPlaceOrderFragment
        }
    }

    /**
     * Field-injected; it must be set before onViewCreated calls attachView and before
     * questionsAdapter is first built.
     */
    @Inject
    lateinit var presenter: LpgOrderFormPresenter
    private lateinit var screenTitle: TextView

    // <------------------------------SECTION FOR VISUALS------------------------------

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setHasOptionsMenu(true)

        // Recover init values from arguments
        val arguments = this.arguments
        if(arguments != null) {
            val argumentKeys = arguments.keySet()
            // If the key is absent, lpgPlaceOrderArg stays uninitialized and the read in
            // onViewCreated throws UninitializedPropertyAccessException.
            if (argumentKeys.contains(BUNDLE_KEY_SELECTED_SP_ID)) {
                lpgPlaceOrderArg = arguments.getSerializable(BUNDLE_KEY_SELECTED_SP_ID) as LpgPlaceOrderArg
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.lpg_place_order_fragment, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with attachView in onViewCreated, so each new view is attached and each destroyed
        // view is detached.
        presenter.detachView()
    }

    /**
     * Any non-null error hides the spinner and the form and shows one generic message, whatever
     * the error holds. A null error only hides the error view and leaves the spinner and form as
     * they were.
     */
    override fun showError(error: ApiError?) {
        if (error != null) {
            errorView.visibility = View.VISIBLE
            loadingSpinner.visibility = View.GONE
            mainContainer.visibility = View.GONE

            errorView.setErrorMessage(getString(R.string.error_message))
        } else {
            errorView.visibility = View.GONE
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(KEY_NOTIFICATION_DISPLAYED, notificationShown)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // No saved state means this is the first creation, so the flag starts false and the
        // notification may be shown.
        notificationShown = savedInstanceState?.getBoolean(KEY_NOTIFICATION_DISPLAYED) ?: false

        screenTitle = view.findViewById(R.id.lpg_place_order_fragment__tv_screen_title)
        crossButton = view.findViewById(R.id.lpg_place_order_fragment__iv_close)
        loadingSpinner = view.findViewById(R.id.lpg_place_order_fragment__v_spinner)
        errorView = view.findViewById(R.id.lpg_place_order_fragment__v_error_view)


        mainContainer = view.findViewById(R.id.lpg_place_order_fragment__sv_main_container)
        selectedLocationIcpLabel = view.findViewById(R.id.lpg_place_order_fragment__tv_selected_location_icp)
        titleLabel = view.findViewById(R.id.lpg_place_order_fragment__tv_title)
        descriptionLabel = view.findViewById(R.id.lpg_place_order_fragment__tv_description)
        bottleSizeLabel = view.findViewById(R.id.lpg_place_order_fragment__tv_bottle_size)

        stepperView = view.findViewById(R.id.lpg_place_order_fragment__sv_bottles_to_order)
        warningLabel = view.findViewById(R.id.lpg_place_order_fragment__tv_warning)
        noteLabel = view.findViewById(R.id.lpg_place_order_fragment__tv_note)
        linkLabel = view.findViewById(R.id.lpg_place_order_fragment__tv_link)
        placeOrderButton = view.findViewById(R.id.lpg_place_order_fragment__btn_place_order)

        questionRecyclerView = view.findViewById(R.id.lpg_place_order_fragment__rv_questionnaire)

        notificationContainer = view.findViewById(R.id.lpg_place_order_fragment__v_notification)
        notificationImage = view.findViewById(R.id.lpg_place_order_fragment__iv_notification_bg)
        notificationDescription = view.findViewById(R.id.lpg_place_order_fragment__tv_notification_description)
        notificationCtaButton = view.findViewById(R.id.lpg_place_order_fragment__btn_notification_cta)


        screenTitle.setText(R.string.lpg_place_order__title)

        // The stepper moves one bottle per tap and labels its count with the plural resource, so 1
        // and 3 pick different plural forms.
        stepperView.stepperStepIncrement = 1
        stepperView.stepperLabelPluralResId = R.plurals.lpg_cylinders

        questionRecyclerView.apply {
            // Adds 24dp of spacing after every question item, converted to pixels for the screen
            // density.
            addItemDecoration(
                MarginItemDecoration(
                    viewDpToPxInt(24),
                    MarginItemDecoration.DecorationMode.AFTER_EVERY_ITEM
                )
            )

            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            adapter = questionsAdapter
        }

        // Listeners and the adapter are set before attachView, so any callback arriving during
        // attach finds wired views. bindSelectedLocation runs last and resets the stepper to one
        // bottle.
        bindListeners()
        presenter.attachView(this)
        bindSelectedLocation()
    }

    override fun setSubmitEnabled(isEnabled: Boolean) {
        placeOrderButton.isEnabled = isEnabled
    }

    // <------------------------------SECTION FOR BINDING & LISTENERS------------------------------

    private fun bindListeners() {
        errorView.setRetryClickListener { presenter.onSubmit() }
        placeOrderButton.setEventListener(object : DrdActionButton.EventListener {
            override fun onActionClick(view: DrdActionButton) {
                presenter.onRetry()
            }
        })
        notificationCtaButton.setEventListener(object : DrdActionButton.EventListener {
            override fun onActionClick(view: DrdActionButton) {
                presenter.onBack()
            }
        })
        // The presenter itself is the stepper's listener, so value changes reach it directly
        // without passing through this fragment.
        stepperView.setEventListener(presenter)
        // The close icon ends the hosting activity through finishWithResult. The cast throws
        // ClassCastException if the host is not LpgPlaceOrderActivity.
        crossButton.setOnClickListener { finishFromCross() }
    }

    private fun finishFromCross() {
        (requireActivity() as LpgPlaceOrderActivity).finishWithResult()
    }

    /**
     * Exposes the argument through LpgOrderFormView; reading it before onCreate has set the field
     * throws.
     */
    override val placeOrderArg: LpgPlaceOrderArg
        get() = lpgPlaceOrderArg

    private fun bindSelectedLocation() {
        val selectedSiteAddress: String? = lpgPlaceOrderArg.selectedSiteAddress
        // A non-blank site address is used as-is. Otherwise the label is the nickname, or the
        // formatted id when the nickname is blank, followed by a suffix formatted from bottleSize.
        // For example, nickname "Home" with bottleSize 45 gives "Home" plus icp_count_format
        // applied to 45. A null bottleSize gives an empty suffix.
        if (selectedSiteAddress.isNullOrBlank()) {
            val bottleCount = lpgPlaceOrderArg.bottleSize
            val bottleCountLabel: String = bottleCount?.let {
                resources.getString(
                    R.string.icp_count_format,
                    bottleCount
                )
            }.orEmpty()
            val nickname = lpgPlaceOrderArg.nickname
            val icpLabel = if (nickname.isNullOrBlank()) {
                resources.getString(
                    R.string.icp_label_format,
                    lpgPlaceOrderArg.idWithoutLpgPrefix
                ) + bottleCountLabel
            } else {
                nickname + bottleCountLabel
            }
            selectedLocationIcpLabel.text = icpLabel
            // Only this branch calls setLeftDrawable with 0; the address branch leaves the label's
            // drawable as the layout set it.
            selectedLocationIcpLabel.setLeftDrawable(0)
        } else {
            selectedLocationIcpLabel.text = selectedSiteAddress
        }

        // The bottle size and stepper are bound in both branches.
        bindBottleSize()
    }

    private fun bindBottleSize() {
        bottleSizeLabel.text =
            resources.getString(R.string.bottle_size_format, lpgPlaceOrderArg.bottleSize)
        // Each new view starts at one bottle with a minimum of one, and the upper bound comes from
        // the argument's maxBottles.
        stepperView.stepperCurrentValue = 1
        stepperView.stepperMinValue = 1
        stepperView.stepperMaxValue = lpgPlaceOrderArg.maxBottles
    }


    // <------------------------------SECTION FOR PRESENTER------------------------------
    private fun setInteractionEnabled(isInteractionAllowed: Boolean) {
        crossButton.isEnabled = isInteractionAllowed
        mainContainer.isEnabled = isInteractionAllowed
    }

    override fun showProgress(progress: Boolean) {
        // While progress is true, the submit button shows its loading state and the close button
        // and container are disabled; false reverses both.
        placeOrderButton.setLoading(progress)
        setInteractionEnabled(!progress)
    }

    override fun showOrder(data: LpgOrderModel) {
        titleLabel.text = data.title
        descriptionLabel.text = data.description

        // Each optional section hides its label when the data is absent and otherwise shows
        // clickable text. LinkMovementMethod is what lets taps on link spans fire.
        val note = data.urgentDeliveryNotes
        if (note == null) {
            noteLabel.visibility = View.GONE
        } else {
            noteLabel.visibility = View.VISIBLE
            noteLabel.setStyledText(note.description, note.descriptionSubstring)
            noteLabel.text = buildUrgentNotesText(note)
            noteLabel.movementMethod = LinkMovementMethod.getInstance()
        }
        val link = data.deliveryFeesLink
        if (link == null) {
            linkLabel.visibility = View.GONE
        } else {
            linkLabel.visibility = View.VISIBLE
            // If the link's url is null, the label is still made visible but its text becomes
            // null.
            linkLabel.text = link.url?.let { buildDeliveryFeesLink(link.link, it, link.text) }
            linkLabel.movementMethod = LinkMovementMethod.getInstance()
        }

        // Delay the fade in only when a notification is shown
        val delayInMillis = data.notification?.run { animationDuration } ?: 0L

        mainContainer.visibility = View.VISIBLE
        mainContainer.fadeIn(animationDuration, delayInMillis)
    }

    /**
     * Copies each styled substring with a linkAction that sends taps to presenter.openUrl, then
     * renders the description with SpannedTextBuilder's default categories.
     */
    private fun buildUrgentNotesText(note: LpgOrderModel.UrgentDeliveryNotes): CharSequence? {
        val substrings: MutableList<StyledString> = note.descriptionSubstring
            .map { it.copy(linkAction = { link -> presenter.openUrl(link) }) }
            .toMutableList()
        return SpannedTextBuilder(requireContext())
            .useDefaultCategories()
            .buildText(StyledText(note.description, substrings))
    }

    /**
     * The resulting text consists only of the anchor, because the base text is empty. The single
     * substring carries isLink as its flag, the url, and a tap action routed to presenter.openUrl.
     */
    private fun buildDeliveryFeesLink(
        isLink: Boolean,
        url: String,
        anchorText: String
    ): CharSequence? {
        val substrings: MutableList<StyledString> = mutableListOf()
        substrings.add(
            StyledString(anchorText, isLink, url = url, linkAction = { presenter.openUrl(it) })
        )
        return SpannedTextBuilder(requireContext())
            .useDefaultCategories()
            .buildText(StyledText("", substrings))
    }

    /**
     * warningText is applied only when the warning is shown; hiding it leaves the old text on the
     * hidden label.
     */
    override fun showWarning(showWarning: Boolean, warningText: String?) {
        if (showWarning) {
            warningLabel.visibility = View.VISIBLE
            warningLabel.text = warningText
        } else {
            warningLabel.visibility = View.GONE
        }
    }

    override fun showNotification(
        showNotification: Boolean,
        notification: LpgOrderModel.Notification?
    ) {
        // The notification shows at most once per saved lifecycle: after the flag is set, later
        // calls, even with showNotification true, take the fade-out branch. Glide uses the
        // placeholder both while loading and when loading fails, and scales the image to fit
        // inside the view.
        if (showNotification && notification != null && !notificationShown) {
            notificationDescription.text = notification.description
            Glide.with(notificationImage)
                .load(notification.imageUrl)
                .placeholder(R.drawable.notification_placeholder)
                .error(R.drawable.notification_placeholder)
                .centerInside()
                .into(notificationImage)
            notificationContainer.fadeIn(duration = animationDuration)
            notificationShown = true
        } else {
            notificationContainer.fadeOut(duration = animationDuration)
        }
    }

    /**
     * Switches between spinner and form and always hides the error view. When loading is false,
     * the form appears at once, without the fade used in showOrder.
     */
    override fun showLoading(loading: Boolean) {
        loadingSpinner.visibility = if (loading) View.VISIBLE else View.GONE
        errorView.visibility = View.GONE
        mainContainer.visibility = if (loading) View.GONE else View.VISIBLE
    }

    override fun showCurtailmentQuestionnaire(
        showCurtailmentQuestionnaire: Boolean,
        questions: List<Map<String, String>>?
    ) {
        // Each map contributes only the first key and first value in its iteration order, forming
        // one question. An empty map makes first() throw NoSuchElementException.
        if (showCurtailmentQuestionnaire && questions != null) {
            questionsAdapter.submitList(questions.map {
                QuestionAdapter.QuestionWrapper(
                    key = it.keys.first(),
                    question = it.values.first()
                )
            })
        } else {
            questionRecyclerView.visibility = View.GONE
        }
    }

}
