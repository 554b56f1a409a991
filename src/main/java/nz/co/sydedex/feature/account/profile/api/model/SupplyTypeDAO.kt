/*
 * Enum for the supply types named in network JSON, bound by Gson's SerializedName and mapped onto
 * the shared SupplyType.
 */
package nz.co.sydedex.feature.account.profile.api.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import nz.co.brarora.appcommons.network.model.SupplyType

@Keep
enum class SupplyTypeDAO(val stringValue: String) {
    @SerializedName("electricity")
    ELECTRICITY("electricity"),

    @SerializedName("naturalGas")
    NATURAL_GAS("naturalGas"),

    @SerializedName("lpg")
    LPG("lpg"),
    ;

    /**
     * Exhaustive when: a new constant won't compile until it is mapped here.
     */
    fun toDomainModel(): SupplyType = when (this) {
        ELECTRICITY -> SupplyType.ELECTRICITY
        NATURAL_GAS -> SupplyType.NATURAL_GAS
        LPG -> SupplyType.LPG
    }
}
