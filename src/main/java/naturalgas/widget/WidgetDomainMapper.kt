/*
 * Turns the widget DAO into its domain model and wraps it with ValueHolder.of. This produces the
 * value type that the widget source's ModelResult carries.
 */
package naturalgas.widget

import nz.co.sydedex.genesis.feature.usage.naturalgas.smart.widget.model.AdvanceNaturalGasWidget
import nz.co.sydedex.genesis.feature.usage.naturalgas.smart.widget.model.AdvanceNaturalGasWidgetDAO
import app.ui.util.ValueHolder

object WidgetDomainMapper : (AdvanceNaturalGasWidgetDAO) -> ValueHolder<AdvanceNaturalGasWidget> {
    override operator fun invoke(advanceNaturalGasWidgetDAO: AdvanceNaturalGasWidgetDAO) =
        ValueHolder.of(advanceNaturalGasWidgetDAO.toDomainModel())
}
