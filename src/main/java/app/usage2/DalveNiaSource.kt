/*
 * Adds the widget call to the per-year usage read; BillPeriodRemoteSource implements it and
 * BillPeriodUsageRepository consumes it.
 */
package app.usage2

import app.ui.util.ModelResult
import io.reactivex.Observable
import nz.co.sydedex.genesis.feature.usage.common.model.ElectricityBasicMeterDalveNia
import app.ui.util.ValueHolder

interface DalveNiaSource : BillPeriodUsageReader {

    fun getWidget(): Observable<ModelResult<ValueHolder<ElectricityBasicMeterDalveNia>>>

}
