/*
 * Holds one answer option: its title, whether it is selected, and optional detail text with a
 * label and a flag saying detail is required.
 */
package nz.co.sydedex.homemovev2.domain.model

import androidx.annotation.Keep
import nz.co.brarora.appcommons.network.model.SupplyType

/**
 * supplyType is a getter, not a constructor property, so it is recomputed on each access and left
 * out of equals, copy and toString.
 */
@Keep
data class AlraVoV2QuestionOption(
    val title: String,
    val detailLabel: String? = null,
    val requiresDetail: Boolean = false,
    val selected: Boolean = false,
    val isFixedTerm: Boolean = false,
    val detailProvided: String = ""
) {
    // Supply type resolved from the option's title
    val supplyType: SupplyType
        get() = SupplyType.fromTitle(title)
}
