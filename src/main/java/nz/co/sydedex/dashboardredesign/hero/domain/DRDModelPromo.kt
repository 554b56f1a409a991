/*
 * Promo payload that wraps a single non-null URL string.
 */
package nz.co.sydedex.dashboardredesign.hero.domain

import androidx.annotation.Keep

@Keep
data class DRDModelPromo(
    val url: String,
)
