package nz.co.sydedex.homemoveredesign.domain.model

import androidx.annotation.Keep

/**
 * Model class for a Home Move
 */
@Keep
data class AlraVoRD(
    val movingOutAddress : String,
    val movingOutDate : String,
    val movingInAddress : String = "",
    val movingInDate : String = "",
    val energyTypes : List<String> = emptyList(),
    val isMedicalSupport : String = "",
    val isDogOnsite : String = "",
    val preventingMeterReading : String = "",
    val preventingMeterReadingDescription : String = "",
    val mobileNumber : String = "",
    val email : String = "",
    val additionalMessage : String = "",
    val registryAddressUsed: Boolean = false,
    val dpId: String = "",
    val bonusOfferCode: String = "",
    val selectedOffer: List<SelectedOffer> = emptyList(),
    val siteId: String = "",
    val selectedSavedSiteId: String = ""
)
