/*
 * Immutable value holding a float ratio plus left and right text strings.
 */
package nz.co.sydedex.dashboardredesign.sidekick.domain

import androidx.annotation.Keep

@Keep
data class BarArea(
    val ratio: Float,
    val leftText: String,
    val rightText: String,
)
