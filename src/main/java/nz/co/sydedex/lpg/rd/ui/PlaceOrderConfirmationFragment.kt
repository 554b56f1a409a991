/*
 * Places an order and displays its outcome. onViewCreated reads the PlaceOrderConfirmationModel
 * from the arguments, binds the views, attaches itself to the injected PlaceOrderActions presenter
 * and calls placeOrder at once. The presenter then drives the screen through showLoading,
 * showSuccess and showError. On success, a button closes the host activity with a positive result.
 * On errors, a second button appears whose behaviour depends on the error type recorded in
 * errorCtaButtonAction. The presenter is detached in onDestroy.
 */
package nz.co.sydedex.lpg.rd.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import app.resources.R.drawable as DrawableRes
import app.resources.R.layout as LayoutRes
import app.resources.R.string as StringRes
import app.resources.R.id as ViewIds
import app.ui.util.BundleExtras
import app.ui.util.setTextWithSubstrings
import base.BaseFragment
import deliveryhistory.LpgPlaceOrderView
import deliveryhistory.PlaceOrderActions
import errors.ApiError
import javax.inject.Inject
import nz.co.brarora.appcommons.ui.dashboardredesign.DrdActionButton
import nz.co.sydedex.lpg.domain.model.LpgOrderConfirmation
import placeorder.PlaceOrderErrorType
import nz.co.sydedex.lpg.rd.model.PlaceOrderConfirmationModel

class PlaceOrderConfirmationFragment : BaseFragment(), LpgPlaceOrderView {

    /**
     * The error button's click handler reads this, so it must be set by showError before that
     * button can be clicked.
     */
    private lateinit var errorCtaButtonAction: ErrorCtaAction

    companion object Factory {
        /**
         * The model is stored as a Parcelable under "requestData", the key onViewCreated reads
         * back.
         */
        fun newInstance(confirmationData: PlaceOrderConfirmationModel): PlaceOrderConfirmationFragment {
            val fragment = PlaceOrderConfirmationFragment()
            fragment.arguments = Bundle().apply { putParcelable("requestData", confirmationData) }
            return fragment
        }
    }

    private lateinit var cross: ImageView
    private lateinit var mainContainer: View
    private lateinit var title: TextView
    private lateinit var description: TextView
    private lateinit var icon: ImageView
    private lateinit var loadingSpinner: ProgressBar
    private lateinit var ctaButton: DrdActionButton
    private lateinit var errorCtaButton: DrdActionButton

    private lateinit var requestData: PlaceOrderConfirmationModel

    /**
     * This must be injected before onViewCreated runs, since that method uses it straight away.
     */
    @Inject
    lateinit var presenter: PlaceOrderActions

    private lateinit var screenTitle: TextView

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A missing arguments bundle or entry makes the cast throw, so instances must come from
        // newInstance.
        requestData = arguments?.let {
            it.getParcelable<PlaceOrderConfirmationModel>("requestData")
        } as PlaceOrderConfirmationModel

        screenTitle = view.findViewById(ViewIds.screenTitle)
        cross = view.findViewById(ViewIds.cross)
        mainContainer = view.findViewById(ViewIds.mainContainer)
        icon = view.findViewById(ViewIds.icon)
        title = view.findViewById(ViewIds.title)
        description = view.findViewById(ViewIds.description)
        loadingSpinner = view.findViewById(ViewIds.loadingSpinner)
        ctaButton = view.findViewById(ViewIds.ctaButton)
        errorCtaButton = view.findViewById(ViewIds.errorCtaButton)

        screenTitle.setText(StringRes.screenTitle)

        setupButtons()
        // attachView comes before placeOrder, so the presenter already has a view to report
        // loading, success or errors to.
        presenter.attachView(this)

        // This runs every time the view is created, including after recreation.
        presenter.placeOrder(requestData)
    }

    private fun setupButtons() {
        // The success button reports success to the host, which sets RESULT_OK and starts the
        // review request.
        ctaButton.setEventListener(object : DrdActionButton.EventListener {
            override fun onActionClick(view: DrdActionButton) {
                (requireActivity() as LpgPlaceOrderConfirmationActivity).finishWithResult(true)
            }
        })

        errorCtaButton.setEventListener(object : DrdActionButton.EventListener {
            override fun onActionClick(view: DrdActionButton) {
                // The branch follows the last error shown. Ineligible credit control maps to
                // MAKE_PAYMENT, which calls onNotificationDismissed; every other type maps to
                // RETRY, which calls hideLoading.
                when (errorCtaButtonAction) {
                    ErrorCtaAction.RETRY -> {
                        presenter.hideLoading()
                    }
                    ErrorCtaAction.MAKE_PAYMENT -> {
                        presenter.onNotificationDismissed()
                    }
                    else -> {}
                }
            }
        })

        // At first the cross counts as success; showError rebinds it so that it reports failure.
        cross.setOnClickListener { finishWithSuccess(it) }
    }

    private fun finishWithSuccess(view: View) {
        (requireActivity() as LpgPlaceOrderConfirmationActivity).finishWithResult(true)
    }

    private fun finishWithFailure(view: View) {
        (requireActivity() as LpgPlaceOrderConfirmationActivity).finishWithResult(false)
    }

    /**
     * The value is chosen in showError(PlaceOrderErrorType) and read by the error button's
     * listener.
     */
    private enum class ErrorCtaAction {
        RETRY, MAKE_PAYMENT
    }

    /**
     * The content is made visible in case showLoading hid it, and the error button is swapped out
     * for the success button.
     */
    override fun showSuccess(successData: LpgOrderConfirmation) {
        mainContainer.visibility = View.VISIBLE
        icon.setImageResource(DrawableRes.successIcon)
        title.text = successData.confirmation.title
        // Without substrings, the description is set as plain text. Otherwise
        // setTextWithSubstrings receives the description together with those substrings.
        if (successData.confirmation.descriptionSubstrings == null) {
            description.text = successData.confirmation.description
        } else {
            description.setTextWithSubstrings(
                successData.confirmation.description,
                successData.confirmation.descriptionSubstrings,
            )
        }
        ctaButton.visibility = View.VISIBLE
        errorCtaButton.visibility = View.GONE
    }

    /**
     * Any API error is shown as the default order error; null shows nothing.
     */
    override fun showError(error: ApiError?) {
        if (error != null) showError(PlaceOrderErrorType.DEFAULT)
    }

    /**
     * Only INELIGIBLE_CREDIT_CONTROL gets its own icon, texts and MAKE_PAYMENT action. Every other
     * type, DEFAULT included, falls back to the generic error with a retry label and the RETRY
     * action.
     */
    override fun showError(errorType: PlaceOrderErrorType) {
        errorCtaButton.visibility = View.VISIBLE
        ctaButton.visibility = View.GONE
        // From this point on, closing with the cross reports failure, which gives RESULT_CANCELED
        // and no review request.
        cross.setOnClickListener { finishWithFailure(it) }
        if (errorType == PlaceOrderErrorType.INELIGIBLE_CREDIT_CONTROL) {
            icon.setImageResource(DrawableRes.ineligibleIcon)
            title.text = resources.getString(StringRes.ineligibleTitle)
            description.text = resources.getString(StringRes.ineligibleDescription)
            errorCtaButton.setControlLabel(resources.getString(StringRes.ineligibleCtaLabel))
            errorCtaButtonAction = ErrorCtaAction.MAKE_PAYMENT
        } else {
            icon.setImageResource(DrawableRes.errorIcon)
            title.text = resources.getString(StringRes.errorTitle)
            description.text = resources.getString(StringRes.errorDescription)
            errorCtaButton.setControlLabel(resources.getString(StringRes.retryCtaLabel))
            errorCtaButtonAction = ErrorCtaAction.RETRY
        }
    }

    /**
     * Loading and content are mutually exclusive. true hides the main container and shows the
     * spinner; false does the reverse.
     */
    override fun showLoading(loading: Boolean) {
        mainContainer.visibility = if (loading) View.GONE else View.VISIBLE
        loadingSpinner.visibility = if (loading) View.VISIBLE else View.GONE
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(LayoutRes.placeOrderConfirmationLayout, container, false)
    }

    /**
     * This releases the view that onViewCreated attached to the presenter.
     */
    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Declares that this fragment takes part in the options menu.
        setHasOptionsMenu(true)
    }
}
