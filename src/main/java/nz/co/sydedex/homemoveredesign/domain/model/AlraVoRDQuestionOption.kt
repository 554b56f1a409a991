/*
 * One selectable answer to a question, carrying its selection state and any detail text entered
 * for it.
 */
package nz.co.sydedex.homemoveredesign.domain.model

import androidx.annotation.Keep
import nz.co.brarora.appcommons.network.model.SupplyType

@Keep
data class AlraVoRDQuestionOption(
    val title: String,
    val detailLabel: String? = null,
    val requiresDetail: Boolean = false,
    val selected: Boolean = false,
    val isFixedTerm: Boolean = false,
    val detailProvided: String = "",
) {
    /**
     * Derived from title on every read, so it is left out of equals, hashCode and copy.
     */
    val supplyType: SupplyType
        get() = SupplyType.fromTitle(title)
}
