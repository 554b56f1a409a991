/*
 * Holds the display text for each step of a sequence of screens, read from JSON by Gson. Each
 * @SerializedName value, not the Kotlin property name, has to match the key in the incoming
 * payload, so a property can be renamed freely while a changed annotation stops that field from
 * being filled.
 */
package nz.co.sydedex.homemoveredesign.domain.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import nz.co.brarora.appcommons.ui.StyledString

@Keep
data class AlraVoRDInfoLabel(
    @SerializedName("journey")
    val startMessage: String,
    @SerializedName("currentAddressStep")
    val currentAddressTitle: String,
    @SerializedName("currentAddress")
    val currentAddressLabel: String,
    @SerializedName("dateMovingOut")
    val dateMovingOutLabel: String,
    @SerializedName("newAddressStep")
    val newAddressTitle: String,
    @SerializedName("newAddress")
    val newAddressLabel: String,
    @SerializedName("dateMovingIn")
    val dateMovingInLabel: String,
    @SerializedName("energyTypesStep")
    val energyTypesTitle: String,
    @SerializedName("medicalSupportStep")
    val medicalSupportTitle: String,
    @SerializedName("dogOnsiteStep")
    val dogOnSiteTitle: String,
    @SerializedName("preventAccessStep")
    val preventAccessTitle: String,
    @SerializedName("preventAccessYes")
    val preventAccessLabel: String,
    @SerializedName("contactDetailsStep")
    val contactDetailsTitle: String,
    @SerializedName("mobileNumber")
    val mobileNumberLabel: String,
    @SerializedName("emailAddress")
    val emailAddressLabel: String,
    @SerializedName("additionalMessage")
    val additionalMessageLabel: String,
    @SerializedName("termsAndConditions")
    val termsAndConditionsLabel: String,
    @SerializedName("termsAndConditionsSubstrings")
    val termsAndConditionsSubstrings: List<StyledString>
)
