/*
 * Fetches the fee rate for a payment amount from the payment API and returns it as an observable
 * model result.
 */
package app.bills

import app.ui.util.ModelResult
import io.reactivex.Observable
import java.math.BigDecimal
import nz.co.brarora.appcommons.extensions.toResult
import nz.co.sydedex.feature.bills.domain.api.PaymentApi
import nz.co.sydedex.feature.bills.domain.model.FeeRate
import payments.bills.FeeRateSource

class PaymentFeeRateRepository(private val paymentApi: PaymentApi) : FeeRateSource {

    override fun getFeeRate(amount: BigDecimal): Observable<ModelResult<FeeRate>> {
        // The amount is sent as BigDecimal.toString() text, so 10.50 goes as "10.50" with its
        // trailing zero kept.
        val feeRateRequest = PaymentApi.FeeRateRequest(amount.toString())
        return paymentApi.getFeeRate(feeRateRequest).toResult()
    }
}
