/*
 * Resolves the payment page URL by handing the amount, and whether a saved card is used, unchanged
 * to the injected URL source.
 */
package app.bills

import bills.payment.PaymentPageRepository
import java.math.BigDecimal
import payments.bills.PaymentPageUrlSource

class PaymentPageUrlProvider(
    private val getPaymentPageUrlAgent: PaymentPageUrlSource
) : PaymentPageRepository {

    override fun getPaymentPageUrl(amount: BigDecimal, payWithSavedCard: Boolean) =
        getPaymentPageUrlAgent.getPaymentPageUrl(amount, payWithSavedCard)
}
