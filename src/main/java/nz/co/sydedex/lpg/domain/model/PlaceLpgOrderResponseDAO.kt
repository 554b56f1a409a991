/*
 * Holds a placed LPG order response and converts it, with its nested confirmation and delivery
 * notice, into an LpgOrderConfirmation.
 */
package nz.co.sydedex.lpg.domain.model

import androidx.annotation.Keep

@Keep
data class PlaceLpgOrderResponseDAO(
    val orderId: String,
    val title: String,
    val confirmation: PlaceLpgOrderResponseConfirmationDAO,
    val orderDeliverySuccessNotice: OrderDeliverySuccessNoticeDAO,
) {
    /**
     * orderId is not carried over; only title and the two converted nested objects reach the
     * domain model.
     */
    fun toDomainModel() : LpgOrderConfirmation {
        return LpgOrderConfirmation(
            title = title,
            confirmation = confirmation.toDomainModel(),
            orderDeliverySuccessNotice = orderDeliverySuccessNotice.toDomainModel()
        )
    }
}
