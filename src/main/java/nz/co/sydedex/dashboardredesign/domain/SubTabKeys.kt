/*
 * Pairs each sub-tab constant with a fixed camelCase string key.
 */
package nz.co.sydedex.dashboardredesign.domain

import androidx.annotation.Keep

@Keep
enum class SubTabKeys(val key: String) {
    TIPS("tips"),
    CARBON_CALCULATOR("carbonCalculator")
}
