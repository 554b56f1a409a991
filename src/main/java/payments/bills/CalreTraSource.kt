/*
 * Contract for fetching a CalreTra confirmation once, as a Result typed with CalreTraConfirmation
 * and BillFailure.
 */
package payments.bills

import app.core.failure.BillFailure
import app.core.network.Result
import io.reactivex.Single
import nz.co.sydedex.feature.bills.domain.model.CalreTraConfirmation

interface CalreTraSource {
    fun getCalreTraConfirmation(): Single<Result<CalreTraConfirmation, BillFailure>>
}
