/*
 * Groups a list of Rates under a single EnergyType.
 */
package nz.co.sydedex.homemovev2.domain.model

import androidx.annotation.Keep

@Keep
data class RateDetails (
    val energyType : EnergyType,
    val rates : List<Rates>

)
