package naturalgas.widget

import app.ui.util.ModelResult
import io.reactivex.Observable as l_2
import nz.co.brarora.appcommons.extensions.toResult
import nz.co.sydedex.genesis.feature.usage.common.network.UsageApi
import nz.co.sydedex.genesis.feature.usage.naturalgas.smart.widget.model.AdvanceNaturalGasWidget
import app.ui.util.ValueHolder as a_2

class UsageApiWidgetSource(private val usageApi: UsageApi) : NaturalGasWidgetRemoteSource {
    /**
     * The API model is mapped by WidgetDomainMapper inside toResult, so callers never see the DAO.
     */
    override fun fetchWidget(): l_2<ModelResult<a_2<AdvanceNaturalGasWidget>>> =
            usageApi.getAdvanceNaturalGasWidget().toResult(WidgetDomainMapper)
}
