/*
 * Groups the from and to property rates, an optional upgrade message and a terms string.
 */
package nz.co.sydedex.homemovev2.domain.model

import androidx.annotation.Keep

@Keep
data class AlraVoRates(
    val movingFrom : PropertyRates,
    val movingTo : PropertyRatesTo,
    val evPlanUpgradeMessage : Message?,
    val chooseEnergyRatesTandCs: String
)
