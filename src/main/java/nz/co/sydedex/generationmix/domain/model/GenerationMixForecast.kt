/*
 * Forecast data whose annotated fields are matched to JSON keys by Gson.
 */
package nz.co.sydedex.generationmix.domain.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class GenerationMixForecast(
    @SerializedName("day") val days: List<GenerationMixForecastDay>,
    @SerializedName("ecoFriendlyDescription") val ecoFriendlyDescription: String,
    @SerializedName("header") val header: Header? = null,
    val lowCarbonDescription: String,
    val highCarbonDescription: String,
    val footer: Footer,
)
