/*
 * Describes a customer site and answers whether a supply type is available or selected there.
 */
package nz.co.sydedex.feature.account.zalmeno

import androidx.annotation.Keep
import nz.co.brarora.appcommons.network.model.SupplyType

@Keep
data class Site(
    val address: String,
    val id: String,
    val icpIdentifier: String? = null, // Electricity ICP Identifier
    val gasICPIdentifier: String? = null, // Gas ICP Identifier
    val isDefault: Boolean,
    val isFixedTerm: Boolean = false,
    val isRegistryAddress: Boolean = false,
    val energyTypes: List<String>? = null,
    val energyTypesSelected: List<String>? = null,
    val supplyPoints: List<SupplyPoint>? = null
) {
    /**
     * The raw keys are mapped through SupplyType.fromKey on every read, and a null list stays null
     * rather than becoming empty.
     */
    val supplyTypesAvailable: List<SupplyType>?
        get() = energyTypes?.map { SupplyType.fromKey(it) }
    val supplyTypesSelected: List<SupplyType>?
        get() = energyTypesSelected?.map { SupplyType.fromKey(it) }

    /**
     * Returns false both when energyTypes is null and when no key maps to the requested type.
     */
    fun hasSupplyType(supplyType: SupplyType): Boolean {
        return (supplyTypesAvailable?.find { it == supplyType }) != null
    }

    fun isSupplyTypeSelected(supplyType: SupplyType): Boolean {
        return (supplyTypesSelected?.find { it == supplyType }) != null
    }
}
