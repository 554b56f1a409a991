/*
 * Widget payload that pairs a description and an emission percentage with update timing, and
 * passes nextUpdateIn and updateIn to the GenerationMixUpdate superclass.
 */
package nz.co.sydedex.generationmix.domain.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * isEcoFriendly defaults to carbonEmissionsPercentage <= 60 unless a value is passed, so 60 gives
 * true and 61 gives false.
 */
@Keep
class GenerationMixWidget (
    val type                      : String,
    @SerializedName("description")
    val description               : String,
    val carbonEmissionsPercentage : Int,
    val nextUpdateInTemplate      : GenerationMixNextUpdate,
    nextUpdateIn                  : Int,
    val supportsUsageImpact       : Boolean = false,
    val isEcoFriendly             : Boolean = carbonEmissionsPercentage <= 60,
    updateIn                      : Long = 0L
) : GenerationMixUpdate(nextUpdateIn, updateIn) {

    companion object {
        @JvmStatic
        val BY_APP_WIDGET             : String = "by_app_widget"
        @JvmStatic
        val SUPPORTS_USAGE_IMPACT     : String = "supportsUsageImpact"
    }

}
