/*
 * Requests a payment page URL for an amount, optionally paying with a saved card, and returns the
 * mapped result as a ModelResult stream.
 */
package app.bills.repository

import app.ui.util.ModelResult
import io.reactivex.Observable
import java.math.BigDecimal
import nz.co.brarora.appcommons.extensions.toResult
import nz.co.sydedex.feature.bills.domain.api.PaymentApi
import nz.co.sydedex.feature.bills.domain.model.PaymentPageUrlResult
import payments.bills.PaymentPageUrlSource

class PaymentUrlRepository(
    private val paymentApi: PaymentApi
) : PaymentPageUrlSource {

    override fun getPaymentPageUrl(
        amount: BigDecimal,
        payWithSavedCard: Boolean
    ): Observable<ModelResult<PaymentPageUrlResult>> {
        // The amount is sent as BigDecimal.toString(), which keeps the scale and may use exponent
        // form: 12.50 becomes "12.50", and 1E+3 stays "1E+3".
        val request = PaymentApi.PaymentUrlRequest(
            amount = amount.toString(),
            payWithSavedCard = payWithSavedCard
        )

        return paymentApi.requestPaymentUrl(request).map(PaymentUrlMapper)
        .toResult()
        }
    }
