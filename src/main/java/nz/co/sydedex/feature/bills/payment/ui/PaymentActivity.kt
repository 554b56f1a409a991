package nz.co.sydedex.feature.bills.payment.ui

import nz.co.brarora.appcommons.ui.SingleFragmentActivity
import app.payment.wiring.PaymentFragment

class PaymentActivity : SingleFragmentActivity() {
    override val defaultFragmentName: String
        get() = PaymentFragment::class.java.name

    /**
     * Delegates to M4().Z0(); this class adds nothing around the call.
     */
    fun retryPayment() {
        M4().Z0()
    }

    /**
     * Swaps in the embedded payment page, passing through the URL, saved-card flag and reference
     * id unchanged.
     */
    fun showPaymentPage(url: String, savedCardPayment: Boolean, paymentReferenceId: String) {
        showFragment(PaymentPageFragment.newInstance(url, savedCardPayment, paymentReferenceId))
    }
}
