/*
 * Gson deserializer that reads the whole JSON object as a SidekickWidgetModel and wraps it in a
 * SidekickModel tagged with the BillPeriod type.
 */
package app.sidekick.json

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import nz.co.sydedex.dashboardredesign.sidekick.domain.SidekickModel
import nz.co.sydedex.dashboardredesign.sidekick.domain.SidekickType
import nz.co.sydedex.dashboardredesign.sidekick.domain.SidekickWidgetModel

class SidekickModelDeserializer : JsonDeserializer<SidekickModel> {

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): SidekickModel {
        // getAsJsonObject throws IllegalStateException if the element is not a JSON object, for
        // example an array or a primitive.
        val jsonObject = json.getAsJsonObject()
        // The when switches on the constant BillPeriod rather than on any field in the JSON, so
        // every input takes this one branch, whatever it contains.
        return when (SidekickType.BillPeriod) {
            SidekickType.BillPeriod -> {
                val model = context.deserialize<SidekickWidgetModel>(jsonObject, SidekickWidgetModel::class.java)
                SidekickModel(SidekickType.BillPeriod, model)
            }
        }
    }
}
