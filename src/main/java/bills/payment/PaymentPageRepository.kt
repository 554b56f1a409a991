/*
 * Fetches a payment page URL result for an amount, with a flag choosing saved-card payment, as an
 * Observable of ModelResult.
 */
package bills.payment

import app.ui.util.ModelResult
import java.math.BigDecimal
import io.reactivex.Observable
import nz.co.sydedex.feature.bills.domain.model.PaymentPageUrlResult

interface PaymentPageRepository {
    fun getPaymentPageUrl(amount: BigDecimal, payWithSavedCard: Boolean): Observable<ModelResult<PaymentPageUrlResult>>
}
