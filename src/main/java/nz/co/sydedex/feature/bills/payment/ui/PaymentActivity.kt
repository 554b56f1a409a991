package nz.co.sydedex.feature.bills.payment.ui

import nz.co.brarora.appcommons.ui.SingleFragmentActivity
import app.payment.wiring.PaymentFragment

class PaymentActivity : SingleFragmentActivity() {
    override fun defaultFragmentName(): String = PaymentFragment::class.java.name

    /**
     * Delegates to supportFragmentManager.popBackStack(); this class adds nothing around the call.
     */
    fun retryPayment() {
        supportFragmentManager.popBackStack()
    }

    /**
     * Swaps in the embedded payment page, passing through the URL, saved-card flag and reference
     * id unchanged.
     */
    /**
     * The payment went through: reports RESULT_OK to the screen that started the payment.
     */
    fun setResultAndFinish() {
        setResult(RESULT_OK)
        finish()
    }

    fun showPaymentPage(url: String, savedCardPayment: Boolean, paymentReferenceId: String) {
        switchToFragment(PaymentPageFragment.newInstance(url, savedCardPayment, paymentReferenceId))
    }
}
