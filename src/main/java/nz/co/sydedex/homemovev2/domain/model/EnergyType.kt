/*
 * Names three energy kinds: electricity, gas and LPG.
 */
package nz.co.sydedex.homemovev2.domain.model

import androidx.annotation.Keep

@Keep
enum class EnergyType {
    ELECTRICITY,
    GAS,
    LPG
}
