/*
 * Two boolean flags; @Keep stops shrinking from renaming or removing them.
 */
package nz.co.sydedex.dashboardredesign.hero.domain

import androidx.annotation.Keep

@Keep
data class EverywhereFlags(
    val showEverywhere: Boolean,
    val isChargeNetAccountSubscribed: Boolean,
)
