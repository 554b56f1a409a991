/*
 * Models the LPG order-status response as nested immutable classes that Gson fills from JSON:
 * billing account sites hold supply points, which hold orders. SerializedName maps JSON keys to
 * differently named properties, and Keep stops code shrinking from renaming or removing the
 * classes and enum constants that this reflective mapping needs.
 */
package nz.co.sydedex.lpg.rd.domain

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale
import nz.co.brarora.appcommons.ui.StyledString

@Keep
data class LpgOrderStatusModel(
    val title: String,
    val description: String,
    @SerializedName("billingAccountSites") val billingAccountSiteList: List<BillingAccountSite>
) {

    @Keep
    data class BillingAccountSite(
        val id: String,
        val address: String?,
        val isDefault: Boolean,
        @SerializedName("supplyPoints") val supplyPointList: List<SupplyPoint>
    )

    @Keep
    data class SupplyPoint(
        val id: String,
        val idWithoutLpgPrefix: String,
        val supplyAgreementId: String,
        val nickname: String?,
        val deliveryAddress: String?,
        val bottleSize: Int?,
        val hasActiveOrders: Boolean,
        val supportPhoneNumber: SupportingInformation,
        val maxBottles: Int,
        @SerializedName("orders") val orderList: List<Order>
    )

    @Keep
    data class Order(
        @SerializedName("statusKey") private val eiqStatusKey: EiqStatusKey?,
        @SerializedName("status") private val eiqStatus: Status?,
        val referenceNumber: String?,
        val orderCreated: String,
        val estimatedDeliveryDate: String?,
        val bottleSize: Int,
        val numberOfBottles: Int,
        val statusInfo: String?,
        val failureInfo: FailureInformation?,
        val lastOrderMessage: String?
    ) {
        /**
         * Falls back to UNKNOWN, so a new or absent server status never reaches callers as null.
         */
        val status: Status
            get() = eiqStatus ?: Status.UNKNOWN
        val statusKey: EiqStatusKey
            get() = eiqStatusKey ?: EiqStatusKey.UNKNOWN
    }

    @Keep
    data class SupportingInformation(
        val description: String,
        val descriptionSubstring: List<StyledString>
    )

    @Keep
    data class FailureInformation(
        val title: String?,
        val type: Status,
        val description: String,
        val descriptionSubstrings: List<StyledString>
    )

    @Keep
    enum class Status(val key: String?) {
        @SerializedName("Processing order") PROCESSING("Processing order"),
        @SerializedName("Delivery scheduled") DELIVERY_SCHEDULED("Delivery scheduled"),
        @SerializedName("Out for delivery") OUT_FOR_DELIVERY("Out for delivery"),
        @SerializedName("Delivery successful") DELIVERY_SUCCESSFUL("Delivery successful"),
        @SerializedName("Delivery unsuccessful") DELIVERY_UNSUCCESSFUL("Delivery unsuccessful"),
        @SerializedName("Order cancelled") CANCELLED("Order cancelled"),
        @SerializedName("Rescheduled order") RESCHEDULED("Rescheduled order"),
        UNKNOWN(null);
    }

    @Keep
    enum class EiqStatusKey(val key: String?) {
        @SerializedName("ACTIVE") ACTIVE("ACTIVE"),
        @SerializedName("INACTIVE") INACTIVE("INACTIVE"),
        UNKNOWN(null);
    }

    companion object {
        /**
         * Returns the same shared instance on every call. The pattern reads timestamps with a
         * literal T and no time zone or fractional seconds.
         */
        val inputDateFormat: DateFormat
            get() = INPUT_DATE_FORMAT

        private val INPUT_DATE_FORMAT: DateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.UK)
    }
}
