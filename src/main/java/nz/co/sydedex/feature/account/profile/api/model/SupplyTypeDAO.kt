package nz.co.sydedex.feature.account.profile.api.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as c_2
import nz.co.brarora.appcommons.network.model.SupplyType

@Keep
enum class SupplyTypeDAO(val stringValue: String) {
    /**
     * The annotation name and stringValue are the same text and should change together.
     */
    @c_2("electricity")
    ELECTRICITY("electricity"),

    @c_2("naturalGas")
    NATURAL_GAS("naturalGas"),

    @c_2("lpg")
    LPG("lpg"),
    ;

    /**
     * This when is exhaustive, so a new constant will not compile until it is mapped here.
     */
    fun toDomainModel(): SupplyType = when (this) {
        ELECTRICITY -> SupplyType.ELECTRICITY
        NATURAL_GAS -> SupplyType.NATURAL_GAS
        LPG -> SupplyType.LPG
    }
}
