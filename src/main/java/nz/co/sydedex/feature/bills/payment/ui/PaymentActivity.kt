package nz.co.sydedex.feature.bills.payment.ui

import nz.co.brarora.appcommons.ui.SingleFragmentActivity
import app.payment.wiring.PaymentFragment

class PaymentActivity : SingleFragmentActivity() {
    override val defaultFragmentName: String
        get() = PaymentFragment::class.java.name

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
    fun showPaymentPage(url: String, savedCardPayment: Boolean, paymentReferenceId: String) {
        showFragment(PaymentPageFragment.newInstance(url, savedCardPayment, paymentReferenceId))
    }
}
