/*
 * Two kinds of electricity meter, carrying no extra data.
 */
package nz.co.sydedex.genesis.feature.usage.common.model

import androidx.annotation.Keep

@Keep
enum class ElectricityMeterType {
    BASIC,
    ADVANCED
}
