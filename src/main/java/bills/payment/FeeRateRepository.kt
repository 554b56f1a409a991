/*
 * Looks up the fee rate for a BigDecimal amount, emitted as ModelResult values over an Observable.
 */
package bills.payment

import app.ui.util.ModelResult
import java.math.BigDecimal
import io.reactivex.Observable
import nz.co.sydedex.feature.bills.domain.model.FeeRate

interface FeeRateRepository {
    fun getFeeRate(amount: BigDecimal): Observable<ModelResult<FeeRate>>
}
