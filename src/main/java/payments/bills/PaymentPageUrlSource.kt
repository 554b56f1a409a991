/*
 * Contract that gets a payment page URL for an amount, optionally paying with a saved card, as a
 * ModelResult stream.
 */
package payments.bills

import app.ui.util.ModelResult
import io.reactivex.Observable
import java.math.BigDecimal
import nz.co.sydedex.feature.bills.domain.model.PaymentPageUrlResult

interface PaymentPageUrlSource {
    fun getPaymentPageUrl(amount: BigDecimal, payWithSavedCard: Boolean): Observable<ModelResult<PaymentPageUrlResult>>
}
