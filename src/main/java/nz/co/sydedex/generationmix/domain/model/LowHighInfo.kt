/*
 * Pairs the lowest and highest values with their times, all as display strings.
 */
package nz.co.sydedex.generationmix.domain.model

import androidx.annotation.Keep

@Keep
data class LowHighInfo(
    val lowestTime: String,
    val lowestValue: String,
    val highestTime: String,
    val highestValue: String
)
