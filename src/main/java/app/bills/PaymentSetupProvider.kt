/*
 * Answers the payment setup repository by passing each request straight to the injected payment
 * setup source.
 */
package app.bills

import bills.payment.PaymentSetupRepository
import payments.bills.PaymentSetupSource

class PaymentSetupProvider(
    private val getPaymentSetupAgent: PaymentSetupSource
) : PaymentSetupRepository {

    override fun getPaymentSetup() = getPaymentSetupAgent.getPaymentSetup()
}
