/*
 * Describes one supply plan with an optional profile, discounts and rates; Gson fills rates from
 * the JSON key "tariffs" through the aliased SerializedName annotation.
 */
package nz.co.sydedex.feature.account.profile.account.domain

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as JsonKey
import nz.co.brarora.appcommons.network.model.SupplyType

@Keep
data class Plan(
    val supplyType: String,
    val planName: String,
    val planProfile: String?,
    val planProfileTitle: String?,
    val planProfileInfo: PlanProfileInfo?,
    val appliedDiscounts: AppliedDiscounts?,
    @field:JsonKey("tariffs")
    val rates: List<Rate>?,
    val isExtendedView: Boolean,
) {
    /**
     * Recomputed on each access by passing the raw supplyType string to SupplyType.fromKey.
     */
    val supplyTypeEnum get() = SupplyType.fromKey(supplyType)
}
