package nz.co.sydedex.alravo.domain.model

import androidx.annotation.Keep
import nz.co.brarora.appcommons.network.model.SupplyType

@Keep
data class AlraVoQuestionOption(
    val title: String,
    val detailLabel: String? = null,
    val requiresDetail: Boolean = false,
    val selected: Boolean = false,
    val detailProvided: String = ""
) {
    /**
     * Derived from title on every read, so a title must be text SupplyType.fromTitle accepts.
     */
    val supplyType: SupplyType get() = SupplyType.fromTitle(title)
}
