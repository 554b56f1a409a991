package app.usage.billperiod

import app.ui.util.ModelResult
import io.reactivex.Observable
import nz.co.sydedex.genesis.feature.usage.common.model.ElectricityDalveNia
import app.ui.util.ValueHolder

/**
 * Source of the bill period widget. The repository delegates to whichever implementation is
 * injected here.
 */
interface ElectricityBillPeriodRemoteDataSource {
    /**
     * Fetches the electricity bill period widget, wrapped in a ModelResult.
     */
    fun fetchBillPeriods(): Observable<ModelResult<ValueHolder<ElectricityDalveNia>>>
}
