/*
 * Supply types as they appear in JSON, with a mapping to the shared SupplyType.
 */
package nz.co.sydedex.feature.bills.domain.api.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as JsonKey
import nz.co.brarora.appcommons.network.model.SupplyType

@Keep
enum class SupplyTypeDAO(
    val stringValue: String
) {
    /**
     * JsonKey sets the JSON name Gson uses, and stringValue repeats the same text, so change both
     * together.
     */
    @JsonKey("electricity") ELECTRICITY("electricity"),
    @JsonKey("naturalGas") NATURAL_GAS("naturalGas"),
    @JsonKey("lpg") LPG("lpg");

    // This can be an extension
    fun toDomainModel(): SupplyType {
        // The when has no else, so a new constant will not compile until it gets a branch here.
        return when (this) {
            ELECTRICITY -> SupplyType.ELECTRICITY
            NATURAL_GAS -> SupplyType.NATURAL_GAS
            LPG -> SupplyType.LPG
        }
    }
}
