/*
 * Requests a CalreTra through a Single that emits one Result, holding either a confirmation or a
 * BillFailure.
 */
package bills.payment

import app.core.failure.BillFailure
import io.reactivex.Single
import app.core.network.Result
import nz.co.sydedex.feature.bills.domain.model.CalreTraConfirmation

interface CalreTraRepository {
    fun requestCalreTra(): Single<Result<CalreTraConfirmation, BillFailure>>
}
