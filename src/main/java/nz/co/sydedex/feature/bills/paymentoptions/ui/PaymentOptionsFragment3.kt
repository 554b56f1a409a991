/*
 * Shows the user's saved payment card (masked number, expiry and issuer logo) and lets them remove
 * it or open a payment page to update it, with outcomes shown in PaymentOptionsDialog popups. The
 * injected presenter is attached in onViewCreated and started on every onResume, then drives the
 * screen by calling back into the PaymentCardView methods. Dialog buttons route back to the
 * presenter through confirmDelete, refresh or closeScreen. Two fields are shared across the
 * callbacks: activeDialog holds the most recently created dialog so its own button can dismiss it,
 * and isUpdatingCcv, read from the arguments, makes the first card setup also show a CCV dialog.
 */
package nz.co.sydedex.feature.bills.paymentoptions.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.billing.ui.PaymentOptionsDialogModel
import errors.ApiError
import javax.inject.Inject
import nz.co.sydedex.feature.bills.paymentoptions.domain.model.PaymentCardDeleteModel
import nz.co.sydedex.feature.bills.paymentoptions.domain.model.PaymentCardSetupModel
import app.paymentoptions.PaymentCardView
import app.paymentoptions.PaymentOptionItem
import resources.R
import app.ui.ErrorStateFragment
import app.ui.RoundedOutlineProvider
import app.ui.util.fadeIn
import app.ui.util.viewDpToPxInt

class PaymentOptionsFragment3 : ErrorStateFragment(), PaymentCardView {

  companion object {
    /**
     * The flag goes into the arguments Bundle rather than a field, so it survives the fragment
     * being recreated; onCreate reads it back.
     */
    fun newInstance(updateCCV: Boolean): PaymentOptionsFragment3 {
      return PaymentOptionsFragment3().apply {
        arguments = Bundle().apply { putBoolean(EXTRA_UPDATE_CCV_TRIGGERED, updateCCV) }
      }
    }

    private const val EXTRA_UPDATE_CCV_TRIGGERED = "extra.update.ccv"
  }

  /**
   * Being lateinit, any access before injection throws UninitializedPropertyAccessException.
   */
  @Inject
  lateinit var presenter: PaymentOptionItem

  private lateinit var cardContainer: View

  private lateinit var cardLogo: ImageView

  private lateinit var expiryText: TextView

  private lateinit var cardNumberText: TextView

  private lateinit var container: View

  private lateinit var removeBtn: View


  private lateinit var updateBtn: View

  private lateinit var desc: TextView

  private lateinit var loadingView: View

  /**
   * Each show method that builds a dialog overwrites this field, and the button lambdas read it
   * when clicked, not when the dialog was built.
   */
  private var activeDialog: PaymentOptionsDialog? = null

  private var isUpdatingCcv: Boolean = false

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // Missing arguments, as when the fragment is built without newInstance, fall back to false.
    isUpdatingCcv = arguments?.getBoolean(EXTRA_UPDATE_CCV_TRIGGERED) ?: false
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.fragment_payment_options, container, false)
  }

  /**
   * onStart runs on every resume, so returning from the payment page or another screen restarts
   * the presenter.
   */
  override fun onResume() {
    super.onResume()

    presenter.onStart()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    cardContainer = view.findViewById(R.id.payment_options_credit_card_container)
    // The corner radius is 2dp and the elevation 18dp, both converted to pixels for this view's
    // display density.
    val cornerRadius = cardContainer.viewDpToPxInt(2).toFloat()
    cardContainer.outlineProvider = RoundedOutlineProvider(cornerRadius, 0.9f)
    cardContainer.elevation = cardContainer.viewDpToPxInt(18).toFloat()

    cardLogo = view.findViewById(R.id.payment_options_credit_card_logo)
    expiryText = view.findViewById(R.id.payment_options_credit_card_expiry)
    cardNumberText = view.findViewById(R.id.payment_options_credit_card_number)
    this.container = view.findViewById(R.id.payment_options_container)
    removeBtn = view.findViewById(R.id.payment_options_credit_card_remove)
    updateBtn = view.findViewById(R.id.payment_options_credit_card_update)
    desc = view.findViewById(R.id.payment_options_credit_card_description)
    loadingView = view.findViewById(R.id.payment_options_loading)

    setupActionBar()

    // Attaching only after every view is bound means the lateinit fields are ready for any
    // callback the presenter makes during attach.
    presenter.attachView(this)
  }

  override fun onRetry() {
    presenter.reloadCardSetup()
  }

  /**
   * This overload only makes the spinner visible; hiding it goes through showLoading(show).
   */
  override fun showLoading() {
    loadingView.visibility = View.VISIBLE
  }

  /**
   * Success dialog whose OK button dismisses it and asks the presenter to close the screen.
   */
  override fun showMessage(title: String, desc: String) {
    container.visibility = View.VISIBLE

    activeDialog =
      PaymentOptionsDialog.create(
        PaymentOptionsDialogModel(
          headStringRes = R.string.payment_options_dialog_success_title,
          titleString = title,
          subtitleString = desc,
          buttonTextString = getString(R.string.payment_options_dialog_card_deleted_ok),
          headIconId = R.drawable.ic_tick_circle,
          onButtonClicked = {
            activeDialog?.dismiss()
            presenter.closeScreen()
          }
        ),
        requireContext(),
        requireFragmentManager()
      ) {}
  }

  /**
   * The dialog text comes from fixed resources whatever error is passed; the button dismisses and
   * then asks the presenter to refresh.
   */
  override fun showError(error: ApiError?) {
    container.visibility = View.VISIBLE

    activeDialog =
      PaymentOptionsDialog.create(
        PaymentOptionsDialogModel(
          headStringRes = R.string.payment_options_dialog_remove_card_title,
          actionStringRes = R.string.error_generic_desc,
          titleString = getString(R.string.payment_options_error_title),
          subtitleString = getString(R.string.payment_options_error_desc),
          buttonTextString = getString(R.string.retry),
          headIconId = R.drawable.ic_cancel,
          onButtonClicked = {
            activeDialog?.dismiss()
            presenter.refresh()
          }
        ),
        requireContext(),
        requireFragmentManager()
      ) {}
  }

  override fun showPaymentCardSetup(paymentCardSetupModel: PaymentCardSetupModel) {
    container.visibility = View.VISIBLE

    with(paymentCardSetupModel.savedCard) {
      // Widen the gaps between digit groups and show masked digits as asterisks
      cardNumberText.text = number.replace(" ", "  ").replace("•", "*")
      // For example, a month of 04 and a year of 27 display as "04 / 27".
      expiryText.text = "$expiryMonth / $expiryYear"
      // A null issuer shows the UNKNOWN logo instead.
      showCardLogo(issuerType = issuerType ?: PaymentCardSetupModel.IssuerType.UNKNOWN)
    }

    // Listeners are replaced on each call, so they always capture the latest model's confirmation
    // text and payment URL.
    removeBtn.setOnClickListener {
      activeDialog =
        PaymentOptionsDialog.create(
          PaymentOptionsDialogModel(
            headStringRes = R.string.payment_options_dialog_remove_card_title,
            actionStringRes = R.string.payment_options_dialog_remove_card_desc,
            titleString = paymentCardSetupModel.deleteConfirmationTitle,
            subtitleString = paymentCardSetupModel.deleteConfirmationDescription,
            buttonTextString = getString(R.string.yes),
            headIconId = R.drawable.ic_remove_card,
            onButtonClicked = {
              activeDialog?.dismiss()
              presenter.confirmDelete()
            }
          ),
          requireContext(),
          requireFragmentManager()
        ) {}
    }
    updateBtn.setOnClickListener {
      // The presenter opens the page; whatever result comes back arrives in onActivityResult.
      presenter.openPaymentPage(paymentUrl = paymentCardSetupModel.paymentUrl)
    }

    desc.text = paymentCardSetupModel.description

    // isUpdatingCcv is set in onCreate and cleared once the CCV dialog has been shown, so the
    // dialog appears only once.
    if (isUpdatingCcv) {
      isUpdatingCcv = false
      showUpdateCcvDialog(
        paymentCardSetupModel.updateCCVConfirmationTitle,
        paymentCardSetupModel.updateCCVConfirmationDescription
      )
    }
  }

  private fun showCardLogo(issuerType: PaymentCardSetupModel.IssuerType) {
    // The drawable comes straight from the issuer enum's resId.
    cardLogo.setImageResource(issuerType.resId)
  }

  /**
   * Shows the outcome of a delete; OK dismisses and closes the screen.
   */
  override fun showPaymentCardDeleteResult(paymentCardDeleteModel: PaymentCardDeleteModel) {
    activeDialog =
      PaymentOptionsDialog.create(
        PaymentOptionsDialogModel(
          headStringRes = R.string.payment_options_dialog_remove_card_title,
          titleString = paymentCardDeleteModel.title,
          subtitleString = paymentCardDeleteModel.description,
          buttonTextString = getString(R.string.payment_options_dialog_card_deleted_ok),
          headIconId = R.drawable.ic_tick_circle,
          onButtonClicked = {
            activeDialog?.dismiss()
            presenter.closeScreen()
          }
        ),
        requireContext(),
        requireFragmentManager()
      ) {}

    // Making it non-cancelable means back or an outside tap cannot dismiss it, so the user has to
    // press OK.
    activeDialog?.isCancelable = false
  }

  override fun showLoading(show: Boolean) {
    super.showLoading(show)
    loadingView.visibility = if (show) View.VISIBLE else View.GONE
    // The content is hidden whether show is true or false; it returns only when a later show
    // method sets it VISIBLE.
    container.visibility = View.GONE
  }

  override fun showErrorState(error: ApiError?) {
    super.showErrorState(error)

    // A null error gets only the base class's handling; a real error fills in the card-specific
    // title and message.
    if (error != null) {
      showError(
        errorTitle = R.string.issue_errors_card_title,
        errorSubtitle = R.string.issue_errors_card_msg
      )
    }

    // The retry button is wired again on each call, so it always calls onRetry, which reloads the
    // card setup.
    actionButton?.setOnClickListener {
      onRetry()
    }
  }

  /**
   * The views come from ErrorStateFragment and may be null, so each is touched through a safe
   * call.
   */
  private fun showError(errorTitle: Int, errorSubtitle: Int) {
    titleView?.setText(errorTitle)
    subtitleView?.setText(errorSubtitle)
    errorView?.fadeIn()
  }

  /**
   * Unlike showError, this button asks for a refresh before dismissing the dialog.
   */
  override fun showErrorType(errorType: ApiError?) {
    container.visibility = View.VISIBLE

    activeDialog =
      PaymentOptionsDialog.create(
        PaymentOptionsDialogModel(
          headStringRes = R.string.payment_options_dialog_retry_update_title,
          actionStringRes = R.string.error_generic_desc,
          titleString = getString(R.string.payment_options_dialog_retry_update_heading),
          subtitleString = getString(R.string.payment_options_dialog_retry_update_desc),
          buttonTextString = getString(R.string.payment_options_dialog_retry_update_confirm),
          headIconId = R.drawable.ic_cancel,
          onButtonClicked = {
            presenter.refresh()
            activeDialog?.dismiss()
          }
        ),
        requireContext(),
        requireFragmentManager()
      ) {}
  }

  private fun setupActionBar() {
    setHasOptionsMenu(true)
    (activity as AppCompatActivity).supportActionBar?.setTitle(R.string.title_edit_payment_options)
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)

    // The CCV update is saved on any result, whatever the request or result code.
    presenter.saveCcvUpdate()
  }

  /**
   * Called at most once per fragment instance, from showPaymentCardSetup, while isUpdatingCcv is
   * still true; its button refreshes and then dismisses.
   */
  private fun showUpdateCcvDialog(title: String, description: String) {
    activeDialog =
      PaymentOptionsDialog.create(
        PaymentOptionsDialogModel(
          headStringRes = R.string.payment_options_dialog_success_title,
          actionStringRes = R.string.payment_options_dialog_update_ccv_success_desc,
          titleString = title,
          subtitleString = description,
          buttonTextString = getString(R.string.payment_options_dialog_update_ccv_success_button),
          headIconId = R.drawable.ic_tick_circle,
          onButtonClicked = {
            presenter.refresh()
            activeDialog?.dismiss()
          }
        ),
        requireContext(),
        requireFragmentManager()
      ) {}
  }
}
