/*
 * Exposes whether the bill page is enabled, as an Observable stream of ModelResult-wrapped values.
 */
package bills.payment

import app.ui.util.ModelResult
import io.reactivex.Observable
import nz.co.sydedex.feature.bills.domain.model.BillPageEnabled

interface BillPageRepository {
    fun getBillPageEnabled(): Observable<ModelResult<BillPageEnabled>>
}
