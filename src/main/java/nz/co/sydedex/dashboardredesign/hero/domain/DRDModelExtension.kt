/*
 * Extension record: a type string, plus nullable promo and flag objects.
 */
package nz.co.sydedex.dashboardredesign.hero.domain

import androidx.annotation.Keep

@Keep
data class DRDModelExtension(
    val type: String,
    val promo: DRDModelPromo?,
    val everywhere: EverywhereFlags?,
)
