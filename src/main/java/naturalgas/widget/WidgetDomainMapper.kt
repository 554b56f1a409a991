package naturalgas.widget

import nz.co.sydedex.genesis.feature.usage.naturalgas.smart.widget.model.AdvanceNaturalGasWidget
import nz.co.sydedex.genesis.feature.usage.naturalgas.smart.widget.model.AdvanceNaturalGasWidgetDAO
import app.ui.util.ValueHolder as a_2

object WidgetDomainMapper : (AdvanceNaturalGasWidgetDAO) -> a_2<AdvanceNaturalGasWidget> {
    override operator fun invoke(advanceNaturalGasWidgetDAO: AdvanceNaturalGasWidgetDAO) =
        a_2.of(advanceNaturalGasWidgetDAO.toDomainModel())
}
