/*
 * Holds one rate row; isSelected is its only mutable field and defaults to false.
 */
package nz.co.sydedex.homemovev2.domain.model

import androidx.annotation.Keep

@Keep
data class Rate(
    val energyType: String,
    var isSelected: Boolean = false,
    val rateTitle: String,
    val rateValue: Double,
    val unit: String,
    val planCategory: PlanCategory?
)
