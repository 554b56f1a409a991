/*
 * Describes a chosen offer; only planCategory has no default, and only iCPIdentifier and
 * planCategory can be changed after creation.
 */
package nz.co.sydedex.homemovev2.domain.model

import androidx.annotation.Keep

@Keep
data class SelectedOffer(
    val description: String? = "",
    val type: String? = "",
    val code: String = "",
    var iCPIdentifier: String = "",
    val chargeClass:String = "PRIMARY",
    val installType:String = "RESIDENTIAL",
    var planCategory: PlanCategory,
)
