/*
 * Holds one usage result made of days with their hourly entries, plus chart labels, colours,
 * messages, recommendations and footer. selectedDate and selectedUsage are the only mutable fields
 * and start as null.
 */
package nz.co.sydedex.generationmix.domain.model

import androidx.annotation.Keep
import java.text.SimpleDateFormat
import java.util.Date

@Keep
data class GenerationMixUsage(
    val carbonEmissions          : List<GenerationMixUsageDay>,
    val carbonEmissionsLabels    : List<String>,
    val scaleColors              : List<String>,
    val infoMessage              : String,
    val highestLabel             : String,
    val lowestLabel              : String,
    val recommendations          : Recommendations,
    val footer                   : Footer,
    val earliestDate             : String?,
    var selectedDate             : Date? = null,
    var selectedUsage            : GenerationMixUsageDay? = null,
) {

    companion object {
        /**
         * One shared formatter for the four-digit year, month and day pattern, exposed as a static
         * field to Java callers.
         */
        @JvmStatic
        val BACKEND_FORMAT : SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
    }
}
