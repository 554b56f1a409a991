package naturalgas.widget

import nz.co.sydedex.genesis.feature.usage.naturalgas.smart.widget.model.AdvanceNaturalGasWidget
import nz.co.sydedex.genesis.feature.usage.naturalgas.smart.widget.model.AdvanceNaturalGasWidgetDAO
import p3.a_2

object WidgetDomainMapper : (AdvanceNaturalGasWidgetDAO) -> a_2<AdvanceNaturalGasWidget> {
    override operator fun invoke(advanceNaturalGasWidgetDAO: AdvanceNaturalGasWidgetDAO) =
        a_2.a.a(advanceNaturalGasWidgetDAO.toDomainModel())
}
