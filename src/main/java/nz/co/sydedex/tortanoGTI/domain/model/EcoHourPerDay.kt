package nz.co.sydedex.tortanoGTI.domain.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as c_2

@Keep
data class EcoHourPerDay(
    @c_2("Day") val day: String,
    @c_2("HourlyBreakdown") val hourlyBreakdown: List<HourlyBreakdown>
)
