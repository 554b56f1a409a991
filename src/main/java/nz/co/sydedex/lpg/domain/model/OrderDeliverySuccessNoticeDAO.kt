package nz.co.sydedex.lpg.domain.model

import androidx.annotation.Keep
import nz.co.brarora.appcommons.ui.StyledString

@Keep
data class OrderDeliverySuccessNoticeDAO(
    val showDeliverySuccessNotice: Boolean,
    val description: String,
    val descriptionSubstrings: List<StyledString>
) {
    /**
     * Copies each field one to one into the Parcelable domain model.
     */
    fun toDomainModel(): OrderDeliverySuccessNotice {
        return OrderDeliverySuccessNotice(
            this.showDeliverySuccessNotice,
            this.description,
            this.descriptionSubstrings
        )
    }
}
