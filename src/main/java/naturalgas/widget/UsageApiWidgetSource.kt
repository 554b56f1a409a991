/*
 * Fetches the advanced natural gas widget from UsageApi and passes the response through toResult
 * with WidgetDomainMapper. A successful result therefore holds the DAO's domain model inside a
 * ValueHolder.
 */
package naturalgas.widget

import app.ui.util.ModelResult
import io.reactivex.Observable
import nz.co.brarora.appcommons.extensions.toResult
import nz.co.sydedex.genesis.feature.usage.common.network.UsageApi
import nz.co.sydedex.genesis.feature.usage.naturalgas.smart.widget.model.AdvanceNaturalGasWidget
import app.ui.util.ValueHolder

class UsageApiWidgetSource(private val usageApi: UsageApi) : NaturalGasWidgetRemoteSource {
    override fun fetchWidget(): Observable<ModelResult<ValueHolder<AdvanceNaturalGasWidget>>> =
            usageApi.getAdvanceNaturalGasWidget().toResult(WidgetDomainMapper)
}
