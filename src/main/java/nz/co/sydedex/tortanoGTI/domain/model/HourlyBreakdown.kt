package nz.co.sydedex.tortanoGTI.domain.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as c_2

/**
 * Only hour is non-null; the two percentages and the ecoFriendly flag may be null.
 */
@Keep
data class HourlyBreakdown(
        @c_2("Hour")
        val hour: Int,
        @c_2("CarbonEmissionsPercentage")
        val carbonEmissionsPercentage: Int?,
        @c_2("EcoFriendlyPercentage")
        val ecoFriendlyPercentage: Int?,
        @c_2("EcoFriendly")
        val ecoFriendly: Boolean?
)
