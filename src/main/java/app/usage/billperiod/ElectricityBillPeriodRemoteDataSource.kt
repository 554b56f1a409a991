package app.usage.billperiod

import app.ui.util.ModelResult
import nb.l_2
import nz.co.sydedex.genesis.feature.usage.common.model.ElectricityDalveNia
import p3.a_2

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
