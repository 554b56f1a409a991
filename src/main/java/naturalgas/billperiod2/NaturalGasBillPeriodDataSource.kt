package naturalgas.billperiod2

import app.ui.util.ModelResult
import io.reactivex.Observable as l_2
import nz.co.sydedex.genesis.feature.usage.naturalgas.basic.widget.model.NaturalGasDalveNia
import app.ui.util.ValueHolder as a_2

/**
 * Source of the natural gas bill period widget.
 */
interface NaturalGasBillPeriodDataSource {
    fun getWidget(): l_2<ModelResult<a_2<NaturalGasDalveNia>>>
}
