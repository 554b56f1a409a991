package nz.co.sydedex.generationmix.domain.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as c_2

/**
 * Only header is optional; every other field must be supplied.
 */
@Keep
data class GenerationMixForecast(
    @c_2("day") val days: List<GenerationMixForecastDay>,
    @c_2("ecoFriendlyDescription") val ecoFriendlyDescription: String,
    @c_2("header") val header: Header? = null,
    val lowCarbonDescription: String,
    val highCarbonDescription: String,
    val footer: Footer,
)
