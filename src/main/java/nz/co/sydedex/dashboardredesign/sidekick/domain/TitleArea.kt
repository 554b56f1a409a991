/*
 * Carries a title, a Double value with its unit, and string fields; only secondaryTitle and
 * valueDate may be null.
 */
package nz.co.sydedex.dashboardredesign.sidekick.domain

import androidx.annotation.Keep

@Keep
data class TitleArea(
    val valueWhole: String,
    val value: Double,
    val title: String,
    val secondaryTitle: String?,
    val unit: String,
    val valueDecimal: String,
    val valueDate: String?
)
