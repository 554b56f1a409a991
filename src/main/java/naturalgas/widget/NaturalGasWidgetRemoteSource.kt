package naturalgas.widget

import app.ui.util.ModelResult
import io.reactivex.Observable as l_2
import nz.co.sydedex.genesis.feature.usage.naturalgas.smart.widget.model.AdvanceNaturalGasWidget
import app.ui.util.ValueHolder as a_2

/**
 * Single source of the advanced natural gas widget; the repository passes it through unchanged.
 */
interface NaturalGasWidgetRemoteSource {
    fun fetchWidget(): l_2<ModelResult<a_2<AdvanceNaturalGasWidget>>>
}
