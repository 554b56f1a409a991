/*
 * Contract that looks up the fee rate for a given payment amount as a ModelResult stream.
 */
package payments.bills

import app.ui.util.ModelResult
import io.reactivex.Observable
import java.math.BigDecimal
import nz.co.sydedex.feature.bills.domain.model.FeeRate

interface FeeRateSource {
    fun getFeeRate(amount: BigDecimal): Observable<ModelResult<FeeRate>>
}
