package app.usage2

import app.ui.util.ModelResult
import io.reactivex.Observable as l_2
import nz.co.sydedex.genesis.feature.usage.common.model.ElectricityBasicMeterDalveNia
import app.ui.util.ValueHolder as a_2

/**
 * Same calls as DalveNiaSource; callers go through the repository instead.
 */
interface DalveNiaRepository : BillPeriodUsageReader {

    fun getWidget(): l_2<ModelResult<a_2<ElectricityBasicMeterDalveNia>>>

}
