/*
 * Carries one hour's entry, mapped from the JSON keys given in SerializedName, so property names
 * can differ from the keys. Only hour is non-nullable; the percentage and flag fields accept null.
 */
package nz.co.sydedex.tortanoGTI.domain.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class HourlyBreakdown(
        @SerializedName("Hour")
        val hour: Int,
        @SerializedName("CarbonEmissionsPercentage")
        val carbonEmissionsPercentage: Int?,
        @SerializedName("EcoFriendlyPercentage")
        val ecoFriendlyPercentage: Int?,
        @SerializedName("EcoFriendly")
        val ecoFriendly: Boolean?
)
