package app.usage2

import app.ui.util.ModelResult
import io.reactivex.Observable
import nz.co.sydedex.genesis.feature.usage.common.model.ElectricityBasicMeterDalveNia
import app.ui.util.ValueHolder

/**
 * Same calls as DalveNiaSource; callers go through the repository instead.
 */
interface DalveNiaRepository : BillPeriodUsageReader {

    fun getWidget(): Observable<ModelResult<ValueHolder<ElectricityBasicMeterDalveNia>>>

}
