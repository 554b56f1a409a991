package payments.bills

import app.core.network.BillFailure
import app.core.network.Result
import nb.r_2
import nz.co.sydedex.feature.bills.domain.model.CalreTraConfirmation

/**
 * Returns a Result that carries either the confirmation or a BillFailure.
 */
interface CalreTraSource {
    fun getCalreTraConfirmation(): r_2<Result<CalreTraConfirmation, BillFailure>>
}
