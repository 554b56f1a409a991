/*
 * One hourly usage entry with its time, value, carbon impact and labelIndex.
 */
package nz.co.sydedex.generationmix.domain.model

import androidx.annotation.Keep

@Keep
data class GenerationMixUsageHour(
    val time         : String,
    val value        : Double,
    val carbonImpact : String,
    val labelIndex   : Int
)
