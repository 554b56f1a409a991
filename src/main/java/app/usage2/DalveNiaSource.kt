package app.usage2

import app.ui.util.ModelResult
import io.reactivex.Observable as l_2
import nz.co.sydedex.genesis.feature.usage.common.model.ElectricityBasicMeterDalveNia
import app.ui.util.ValueHolder as a_2

/**
 * Also reads yearly usage, so one remote source serves both the widget and usage.
 */
interface DalveNiaSource : BillPeriodUsageReader {

    fun getWidget(): l_2<ModelResult<a_2<ElectricityBasicMeterDalveNia>>>

}
