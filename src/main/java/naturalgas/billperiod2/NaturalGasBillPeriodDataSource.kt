package naturalgas.billperiod2

import app.ui.util.ModelResult
import io.reactivex.Observable
import nz.co.sydedex.genesis.feature.usage.naturalgas.basic.widget.model.NaturalGasDalveNia
import app.ui.util.ValueHolder

/**
 * Source of the natural gas bill period widget.
 */
interface NaturalGasBillPeriodDataSource {
    fun getWidget(): Observable<ModelResult<ValueHolder<NaturalGasDalveNia>>>
}
