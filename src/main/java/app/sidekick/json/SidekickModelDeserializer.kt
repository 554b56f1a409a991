package app.sidekick.json

import ea.j_2
import ea.k_2
import ea.l_2
import java.lang.reflect.Type
import nz.co.sydedex.dashboardredesign.sidekick.domain.SidekickModel
import nz.co.sydedex.dashboardredesign.sidekick.domain.SidekickType
import nz.co.sydedex.dashboardredesign.sidekick.domain.SidekickWidgetModel

class SidekickModelDeserializer : k_2<SidekickModel> {

    override fun a(
        json: l_2,
        typeOfT: Type,
        context: j_2
    ): SidekickModel {
        val jsonObject = json.e()
        // Always takes the BillPeriod branch: the whole object is read as a SidekickWidgetModel
        // and wrapped with that type.
        return when (SidekickType.BillPeriod) {
            SidekickType.BillPeriod -> {
                val model = context.b<SidekickWidgetModel>(jsonObject, SidekickWidgetModel::class.java)
                SidekickModel(SidekickType.BillPeriod, model)
            }
        }
    }
}
