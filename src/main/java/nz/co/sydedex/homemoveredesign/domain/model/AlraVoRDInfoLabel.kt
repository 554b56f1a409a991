package nz.co.sydedex.homemoveredesign.domain.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as c_2
import nz.co.brarora.appcommons.ui.StyledString

@Keep
data class AlraVoRDInfoLabel(
    @c_2("journey")
    val startMessage: String,
    @c_2("currentAddressStep")
    val currentAddressTitle: String,
    @c_2("currentAddress")
    val currentAddressLabel: String,
    @c_2("dateMovingOut")
    val dateMovingOutLabel: String,
    @c_2("newAddressStep")
    val newAddressTitle: String,
    @c_2("newAddress")
    val newAddressLabel: String,
    @c_2("dateMovingIn")
    val dateMovingInLabel: String,
    @c_2("energyTypesStep")
    val energyTypesTitle: String,
    @c_2("medicalSupportStep")
    val medicalSupportTitle: String,
    @c_2("dogOnsiteStep")
    val dogOnSiteTitle: String,
    @c_2("preventAccessStep")
    val preventAccessTitle: String,
    @c_2("preventAccessYes")
    val preventAccessLabel: String,
    @c_2("contactDetailsStep")
    val contactDetailsTitle: String,
    @c_2("mobileNumber")
    val mobileNumberLabel: String,
    @c_2("emailAddress")
    val emailAddressLabel: String,
    @c_2("additionalMessage")
    val additionalMessageLabel: String,
    @c_2("termsAndConditions")
    val termsAndConditionsLabel: String,
    @c_2("termsAndConditionsSubstrings")
    val termsAndConditionsSubstrings: List<StyledString>
)
