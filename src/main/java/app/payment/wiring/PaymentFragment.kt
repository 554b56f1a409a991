/*
 * Shows a card payment form. The presenter pushes setup, fee and loading states into it through
 * the PaymentView methods, and the fragment sends typed amounts and pay requests back. Views are
 * bound and listeners wired before the presenter is attached, and it is detached in onDestroyView.
 * Edits reach presenter.onAmountChanged, and the resulting FeeRate comes back through showFeeRate,
 * which rewrites the field while listening is paused. The toolbar and keyboard pay routes both
 * depend on the pay button's enabled state.
 */
package app.payment.wiring

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import errors.ApiError
import app.payment.PaymentPresenter
import app.payment.PaymentView
import app.payment.R
import app.ui.ErrorStateFragment
import app.ui.error.ErrorDialogPresenter
import app.input.DecimalDigitsFilter
import app.input.RangeFilter
import app.ui.util.addTextChangeListener
import app.ui.util.hideKeyboard
import androidx.core.view.isVisible
import app.ui.util.setVisible
import app.ui.util.systemDpToPx
import app.ui.util.toBigDecimalOrZero
import analytics.ScreenNavigator
import nz.co.brarora.appcommons.ui.loadingbutton.LoadingButton
import nz.co.sydedex.feature.bills.BillingAccountView
import nz.co.sydedex.feature.bills.domain.model.toIconRes
import nz.co.sydedex.feature.bills.domain.model.FeeRate
import nz.co.sydedex.feature.bills.domain.model.PaymentSetup
import nz.co.sydedex.feature.bills.domain.model.SavedCard
import nz.co.sydedex.feature.bills.domain.model.SavedCard.CardIssuer
import ui.snackbar.CustomSnackbar
import java.math.BigDecimal
import kotlin.math.roundToInt
import javax.inject.Inject

class PaymentFragment : ErrorStateFragment(),
    PaymentView, ErrorDialogPresenter {

    override fun setFeeLoading(loading: Boolean) {
        feeCalculationProgressBar.setVisible(loading)
    }

    /**
     * Keeps the pay button and the toolbar action in step. The toolbar view stays null until
     * onPrepareOptionsMenu has run, so earlier calls only reach the button.
     */
    override fun setPayNowEnabled(enabled: Boolean) {
        paymentLoadingButton.isEnabled = enabled
        toolbarActionView?.isEnabled = enabled
    }

    /**
     * Exposes currentSnackbar through the overridden property, so code working through
     * ErrorDialogPresenter can read and replace it.
     */
    override var snackbar: CustomSnackbar?
        get() = currentSnackbar
        set(value) {
            currentSnackbar = value
        }

    private lateinit var paymentDetailsParentContainer: ViewGroup
    private lateinit var paymentLoadingButton: LoadingButton
    private lateinit var billingAccountView: BillingAccountView
    private lateinit var amountEditText: EditText
    private lateinit var amountCurrencySign: TextView
    private lateinit var creditCardFeeValueText: TextView
    private lateinit var creditCardFeePercentageText: TextView
    private lateinit var feeCalculationProgressBar: View
    private lateinit var totalValueWholePart: TextView
    private lateinit var totalValueDecimalPart: TextView
    private lateinit var totalValueCurrencySign: TextView
    private lateinit var savedCardOptionsContainer: View
    private lateinit var payWithSavedCardOption: RadioButton
    private lateinit var payWithNewCardOption: RadioButton


    /**
     * Backs anchorView; onViewCreated sets it to the payment details container.
     */
    private var rootView: View? = null
    @Inject
    lateinit var presenter: PaymentPresenter

    @Inject
    lateinit var uiHelper: ScreenNavigator

    init {
        // Needed so the menu callbacks below run and the toolbar pay action is created.
        setHasOptionsMenu(true)
    }

    private var currentSnackbar: CustomSnackbar? = null
    /**
     * False only while showFeeRate writes the amount back, which keeps that write from being sent
     * to the presenter as a new edit.
     */
    private var acceptingInput = true

    override fun showPaymentPageError() {
        view?.hideKeyboard()
    }

    override fun showFeeError() {
        view?.hideKeyboard()
    }

    override val anchorView: View?
        get() = rootView

    private var saveMenuItem: MenuItem? = null
    private var toolbarActionView: View? = null

    override fun showLoading(loading: Boolean) {
        super.showLoading(loading)
        // Hides the form while the whole page loads; showPaymentSetup makes it visible again.
        if (loading) {
            paymentDetailsParentContainer.setVisible(false)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with attachView in onViewCreated, so the presenter is tied to this view's
        // lifetime.
        presenter.detachView()
    }

    fun setRootView(rootView: View?) {
        this.rootView = rootView
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_payment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        paymentDetailsParentContainer = view.findViewById(R.id.payment_details_parent_container)
        paymentLoadingButton = view.findViewById(R.id.payment_btn_pay)
        billingAccountView = view.findViewById(R.id.payment_billing_account_information)
        amountEditText = view.findViewById(R.id.payment_edit_text_amount)
        amountCurrencySign = view.findViewById(R.id.payment_text_amount_currency_sign)
        creditCardFeeValueText = view.findViewById(R.id.payment_text_fee)
        creditCardFeePercentageText = view.findViewById(R.id.payment_text_fee_percent)
        feeCalculationProgressBar = view.findViewById(R.id.payment_progress_calculate_fee)

        totalValueWholePart = view.findViewById(R.id.payment_text_total_whole)
        totalValueDecimalPart = view.findViewById(R.id.payment_text_total_decimal)
        totalValueCurrencySign = view.findViewById(R.id.payment_text_total_currency)
        savedCardOptionsContainer = view.findViewById(R.id.payment_container_saved_card_options)
        payWithSavedCardOption = view.findViewById(R.id.payment_radio_pay_with_saved_card)
        payWithNewCardOption = view.findViewById(R.id.payment_radio_pay_with_new_card)

        // The details container also serves as the snackbar anchor.
        setRootView(view.findViewById(R.id.payment_details_parent_container))
        setupToolbar()
        setupAmountInput()
        // Attached last, so every lateinit widget is bound and every listener wired before the
        // presenter can call back into the view.
        presenter.attachView(this)
    }

    /**
     * Page-level loading puts the pay button into its loading state and locks the amount field
     * until loading ends.
     */
    override fun setPaymentPageLoading(loading: Boolean) {
        if (loading) {
            showPaymentLoading()
        } else {
            hidePaymentLoading()
        }
    }

    override fun showPaymentSetup(paymentSetup: PaymentSetup) {
        paymentDetailsParentContainer.setVisible(true)
        billingAccountView.bind(paymentSetup.billingAccount, false)

        applyAmountLimits(
            paymentSetup.minPaymentAmount,
            paymentSetup.maxPaymentAmount
        )
        // Without a saved card the options are hidden, which makes isSavedCardSelected return
        // false, so submitPayment passes false for the saved-card flag.
        paymentSetup.savedCard.apply {
            if (this != null) {
                showSavedCard(this)
            } else {
                hideSavedCardOptions()
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_payment, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        when {
            item.itemId == android.R.id.home -> {
                // Up navigation closes the whole activity rather than just this fragment.
                activity?.finish(); true
            }
            else -> super.onOptionsItemSelected(item)
        }

    override fun onPrepareOptionsMenu(menu: Menu) {
        saveMenuItem = menu.findItem(R.id.menu_item_save_payment)

        toolbarActionView = saveMenuItem?.actionView as? ViewGroup
        // The action starts disabled until setPayNowEnabled turns it on. Its clicks go through
        // handlePayClick, which checks the pay button's enabled state.
        toolbarActionView?.isEnabled = false
        toolbarActionView?.setOnClickListener(::handlePayClick)
    }

    override fun onRetry() {
        presenter.retry()
    }
    override fun showError(error: ApiError?) {
        super.showError(error)

        // A null error leaves the form visible.
        if (error != null){
            paymentDetailsParentContainer.setVisible(false)
        }
    }

    override fun showFeeRate(data: FeeRate) {
        // Listening is paused around the write, so the rewritten text does not call
        // presenter.onAmountChanged again. setTextKeepState keeps the field's state while the text
        // is replaced.
        acceptingInput = false
        amountEditText.setTextKeepState(data.amount.toPlainString())
        acceptingInput = true

        creditCardFeeValueText.text = data.feeDisplay
        creditCardFeePercentageText.text = data.feeDescription

        amountCurrencySign.text = data.currencySign

        totalValueCurrencySign.text = data.currencySign
        totalValueWholePart.text = data.totalWhole
        // Example: totalWhole "21" and totalDecimal "12" show as "21" and ".12" in separate views.
        totalValueDecimalPart.text = ".${data.totalDecimal}"
    }

    private fun onAmountChanged(changedAmount: String) {
        // Text ending in '.' is not forwarded to the presenter, so the amount written back with the
        // fee does not drop the point being typed.
        if (acceptingInput && changedAmount.endsWith('.') == false) {
            val newAmount = changedAmount.toBigDecimalOrZero()
            presenter.onAmountChanged(newAmount)
        }
    }

    private fun submitPayment() {
        val amountText = amountEditText.text.toString()
        // The field text is read at submit time, together with whether the saved-card option is
        // the one in effect.
        presenter.submitPayment(amountText.toBigDecimalOrZero(), isSavedCardSelected())
        amountEditText.hideKeyboard()
    }

    private fun handlePayClick(view: View) {
        submitIfEnabled()
    }

    private fun showCardIssuerIcon(issuer: CardIssuer) {
        val iconRes = issuer.toIconRes()
        // Issuers without an icon resource leave the option's drawable unchanged.
        if (iconRes != null) {
            // The issuer drawable is cast to BitmapDrawable and rescaled from a 40dp target height
            // converted to pixels. It is then set as the left drawable of the saved-card option.
            val iconHeightDp = 40

            val icon = payWithNewCardOption.context.resources.getDrawable(iconRes, null) as BitmapDrawable
            val aspectRatio = icon.bitmap.height.toFloat() / icon.bitmap.width.toFloat()
            val iconHeightPx = iconHeightDp.systemDpToPx()
            val iconWidthPx = (iconHeightPx * aspectRatio).roundToInt()
            val resultIcon = BitmapDrawable(
                resources,
                Bitmap.createScaledBitmap(icon.bitmap, iconHeightPx, iconWidthPx, true)
            )
            payWithSavedCardOption.setCompoundDrawablesWithIntrinsicBounds(
                resultIcon,
                null,
                null,
                null
            )
        }
    }

    private fun showSavedCard(savedCard: SavedCard) {
        savedCardOptionsContainer.setVisible(true)

        // Example: segments "****" and "1234" read "****  1234", with two spaces between them.
        payWithSavedCardOption.text =
            savedCard.numberSegments.joinToString("  ")
        // Pre-selects the saved card whenever one is shown.
        payWithSavedCardOption.isChecked = true
        showCardIssuerIcon(savedCard.issuerType)
    }

    private fun setupToolbar() {
        (activity as AppCompatActivity).apply {
            getToolbar()?.setTitle(R.string.your_payment_information)
        }
    }

    private fun setupAmountInput() {
        // Unlike the toolbar and keyboard routes, a button click submits without going through
        // submitIfEnabled.
        paymentLoadingButton.setOnClickListener(::onSubmitClick)
        amountEditText.addTextChangeListener { onAmountChanged(it) }
        amountEditText.setOnEditorActionListener(::onEditorAction)
        // Turned off so the field does not restore its own text after recreation; the shown amount
        // is left to showFeeRate.
        amountEditText.isSaveEnabled = false
    }

    private fun onSubmitClick(view: View) {
        submitPayment()
    }

    /**
     * Returns true only when a submit happened, so the keyboard action is reported as handled only
     * in that case.
     */
    private fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean =
        submitIfEnabled()

    private fun showPaymentLoading() {
        paymentLoadingButton.startLoading()

        amountEditText.isEnabled = false
    }

    /**
     * Replaces every earlier filter, so each setup sets the range and the two-decimal limit
     * afresh.
     */
    private fun applyAmountLimits(min: BigDecimal, max: BigDecimal) {
        amountEditText.filters =
            arrayOf(
                RangeFilter(min, max),
                DecimalDigitsFilter(2)
            )
    }

    private fun hidePaymentLoading() {
        paymentLoadingButton.stopLoading()
        amountEditText.isEnabled = true
    }

    private fun hideSavedCardOptions() {
        savedCardOptionsContainer.setVisible(false)
    }

    /**
     * All three checks must hold. A hidden container means the new-card route, even if the radio
     * is still checked.
     */
    private fun isSavedCardSelected(): Boolean =
        savedCardOptionsContainer.isVisible && payWithSavedCardOption.isVisible && payWithSavedCardOption.isChecked

    /**
     * The pay button's enabled state, set through setPayNowEnabled, decides whether the toolbar
     * and keyboard routes submit.
     */
    private fun submitIfEnabled(): Boolean =
        when {
            paymentLoadingButton.isEnabled -> {
                submitPayment(); true
            }

            else -> false
        }

}
