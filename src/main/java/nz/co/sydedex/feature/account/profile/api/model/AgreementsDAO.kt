/*
 * Agreement data in DAO form, convertible to the domain Agreements.
 */
package nz.co.sydedex.feature.account.profile.api.model

import androidx.annotation.Keep

@Keep
data class AgreementsDAO(
    val title: String,
    val supplyTypes: List<SupplyTypeDAO>
) {
    /**
     * Supply types map one-to-one, keeping their order and count.
     */
    fun toDomainModel(): Agreements {
        return Agreements(
            title = title,
            supplyTypes = supplyTypes.map { it.toDomainModel() }
        )
    }
}
