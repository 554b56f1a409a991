/*
 * Gson serializer that writes a SidekickModel as the JSON of its widget alone, so the widget type
 * itself is not stored in the output. The deserializer restores that type as BillPeriod on the way
 * back in. A widget type that no branch handles produces an empty object.
 */
package app.sidekick.json

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import nz.co.sydedex.dashboardredesign.sidekick.domain.SidekickModel
import nz.co.sydedex.dashboardredesign.sidekick.domain.SidekickType
import nz.co.sydedex.dashboardredesign.sidekick.domain.SidekickWidgetModel

class SidekickModelSerializer : JsonSerializer<SidekickModel> {

    override fun serialize(
        sidekickModel: SidekickModel,
        typeOfT: Type,
        context: JsonSerializationContext
    ): JsonElement {
        // Starts from a JsonObject instance, which is returned as is if no branch replaces it.
        var jsonObject: JsonElement = JsonObject()
        when (sidekickModel.widgetType) {
            SidekickType.BillPeriod -> {
                // The widget is serialized as SidekickWidgetModel. If it is null, Gson produces
                // JsonNull, and getAsJsonObject then throws IllegalStateException.
                jsonObject = context.serialize(
                    sidekickModel.sidekickWidget,
                    SidekickWidgetModel::class.java
                ).getAsJsonObject()
            }
        }

        return jsonObject
    }
}
