package app.usage.billperiod

import app.ui.util.ModelResult
import io.reactivex.Observable as l_2
import nz.co.sydedex.genesis.feature.usage.common.model.ElectricityDalveNia
import app.ui.util.ValueHolder as a_2

/**
 * Source of the bill period widget. The repository delegates to whichever implementation is
 * injected here.
 */
interface ElectricityBillPeriodRemoteDataSource {
    /**
     * Fetches the electricity bill period widget, wrapped in a ModelResult.
     */
    fun fetchBillPeriods(): l_2<ModelResult<a_2<ElectricityDalveNia>>>
}
