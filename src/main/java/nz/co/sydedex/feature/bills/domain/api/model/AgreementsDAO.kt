/*
 * Holds an agreement title and its supply types, and converts them to the domain Agreements,
 * converting each supply type in order.
 */
package nz.co.sydedex.feature.bills.domain.api.model

import androidx.annotation.Keep
import nz.co.sydedex.feature.bills.domain.model.Agreements

@Keep
data class AgreementsDAO(
    val title: String,
    val supplyTypes: List<SupplyTypeDAO>
) {
    fun toDomainModel(): Agreements {
        return Agreements(
            title = title,
            supplyTypes = supplyTypes.map { it.toDomainModel() }
        )
    }
}
