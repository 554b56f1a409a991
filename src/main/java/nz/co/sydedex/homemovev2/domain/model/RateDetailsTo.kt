/*
 * Pairs one EnergyType with its Rates and a required, non-null PlanCategory.
 */
package nz.co.sydedex.homemovev2.domain.model

import androidx.annotation.Keep

@Keep
data class RateDetailsTo (
    val energyType : EnergyType ,
    val rates : List<Rates> ,
    val planCategory : PlanCategory
)
