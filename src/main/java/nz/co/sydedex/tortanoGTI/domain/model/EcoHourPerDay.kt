/*
 * Gson maps the JSON keys Day and HourlyBreakdown onto a day and its hourly breakdowns.
 */
package nz.co.sydedex.tortanoGTI.domain.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class EcoHourPerDay(
    @SerializedName("Day") val day: String,
    @SerializedName("HourlyBreakdown") val hourlyBreakdown: List<HourlyBreakdown>
)
