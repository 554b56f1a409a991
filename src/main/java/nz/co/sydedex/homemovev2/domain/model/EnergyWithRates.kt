/*
 * Pairs an energy type, held as a String, with its list of Rate.
 */
package nz.co.sydedex.homemovev2.domain.model

import androidx.annotation.Keep

@Keep
data class EnergyWithRates (
    val energyType:String,
    val rate:List<Rate>
)
