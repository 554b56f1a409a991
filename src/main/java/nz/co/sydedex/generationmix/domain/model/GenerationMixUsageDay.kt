/*
 * One day of usage: its date string, an optional highlight and its hourly entries.
 */
package nz.co.sydedex.generationmix.domain.model

import androidx.annotation.Keep

@Keep
data class GenerationMixUsageDay(
    val date        : String,
    val highlight   : LowHighInfo?,
    val usage       : List<GenerationMixUsageHour>
)
