package payments.bills

import app.core.failure.BillFailure
import app.core.network.Result
import io.reactivex.Single as r_2
import nz.co.sydedex.feature.bills.domain.model.CalreTraConfirmation

/**
 * Returns a Result that carries either the confirmation or a BillFailure.
 */
interface CalreTraSource {
    fun getCalreTraConfirmation(): r_2<Result<CalreTraConfirmation, BillFailure>>
}
