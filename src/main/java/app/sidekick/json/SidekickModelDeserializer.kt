package app.sidekick.json

import com.google.gson.JsonDeserializationContext as j_2
import com.google.gson.JsonDeserializer as k_2
import com.google.gson.JsonElement as l_2
import java.lang.reflect.Type
import nz.co.sydedex.dashboardredesign.sidekick.domain.SidekickModel
import nz.co.sydedex.dashboardredesign.sidekick.domain.SidekickType
import nz.co.sydedex.dashboardredesign.sidekick.domain.SidekickWidgetModel

class SidekickModelDeserializer : k_2<SidekickModel> {

    override fun deserialize(
        json: l_2,
        typeOfT: Type,
        context: j_2
    ): SidekickModel {
        val jsonObject = json.getAsJsonObject()
        // Always takes the BillPeriod branch: the whole object is read as a SidekickWidgetModel
        // and wrapped with that type.
        return when (SidekickType.BillPeriod) {
            SidekickType.BillPeriod -> {
                val model = context.deserialize<SidekickWidgetModel>(jsonObject, SidekickWidgetModel::class.java)
                SidekickModel(SidekickType.BillPeriod, model)
            }
        }
    }
}
