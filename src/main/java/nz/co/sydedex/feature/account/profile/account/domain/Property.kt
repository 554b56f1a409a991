/*
 * Gson-mapped property model: JSON "subTitle" fills address and "supplyPoints" fills plans, while
 * @Keep keeps the field names Gson reads by reflection.
 */
package nz.co.sydedex.feature.account.profile.account.domain

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as JsonKey

@Keep
data class Property(
    @JsonKey(
        "subTitle"
    ) val address: String,
    @JsonKey(
        "showBusinessFlag"
    ) val showBusinessFlag: Boolean,
    @JsonKey(
        "supplyPoints"
    ) val plans: List<Plan>,
)
