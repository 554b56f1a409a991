package app.sidekick.json

import com.google.gson.JsonElement as l_2
import com.google.gson.JsonObject as n_2
import com.google.gson.JsonSerializationContext as p_2
import com.google.gson.JsonSerializer as q_2
import java.lang.reflect.Type
import nz.co.sydedex.dashboardredesign.sidekick.domain.SidekickModel
import nz.co.sydedex.dashboardredesign.sidekick.domain.SidekickType
import nz.co.sydedex.dashboardredesign.sidekick.domain.SidekickWidgetModel

class SidekickModelSerializer : q_2<SidekickModel> {

    override fun serialize(
        sidekickModel: SidekickModel,
        typeOfT: Type,
        context: p_2
    ): l_2 {
        // Starts from an n_2 instance, which is returned as is if no branch replaces it.
        var jsonObject: l_2 = n_2()
        when (sidekickModel.widgetType) {
            SidekickType.BillPeriod -> {
                // Only the widget is written; widgetType itself is not stored, so reading back
                // relies on the fixed BillPeriod branch.
                jsonObject = context.serialize(
                    sidekickModel.sidekickWidget,
                    SidekickWidgetModel::class.java
                ).getAsJsonObject()
            }
        }

        return jsonObject
    }
}
