/*
 * Declares the remote fetch of the advanced natural gas widget, emitted as a ModelResult wrapping
 * a ValueHolder.
 */
package naturalgas.widget

import app.ui.util.ModelResult
import io.reactivex.Observable
import nz.co.sydedex.genesis.feature.usage.naturalgas.smart.widget.model.AdvanceNaturalGasWidget
import app.ui.util.ValueHolder

interface NaturalGasWidgetRemoteSource {
    fun fetchWidget(): Observable<ModelResult<ValueHolder<AdvanceNaturalGasWidget>>>
}
