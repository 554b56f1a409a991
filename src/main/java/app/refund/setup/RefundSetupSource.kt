/*
 * Declares the single setup read that both the cache and the remote source implement.
 */
package app.refund.setup

import app.ui.util.ModelResult
import io.reactivex.Observable
import nz.co.sydedex.feature.bills.summary.refund.domain.model.RefundSetupModel

interface RefundSetupSource {
    fun getRefundSetup(): Observable<ModelResult<RefundSetupModel>>
}
