/*
 * Declares the per-year usage read shared by the cache, the remote source and the repository.
 */
package app.usage2

import app.ui.util.ModelResult
import io.reactivex.Observable
import nz.co.sydedex.genesis.feature.usage.common.model.ElectricityBasicMeterBillPeriodUsage

interface BillPeriodUsageReader {

    fun getUsage(year: String): Observable<ModelResult<ElectricityBasicMeterBillPeriodUsage>>

}
