package nz.co.sydedex.lpg.rd.domain

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as c_2
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale
import nz.co.brarora.appcommons.ui.StyledString

@Keep
data class LpgOrderStatusModel(
    val title: String,
    val description: String,
    @c_2("billingAccountSites") val billingAccountSiteList: List<BillingAccountSite>
) {

    @Keep
    data class BillingAccountSite(
        val id: String,
        val address: String?,
        val isDefault: Boolean,
        @c_2("supplyPoints") val supplyPointList: List<SupplyPoint>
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
        @c_2("orders") val orderList: List<Order>
    )

    /**
     * Status fields stay private and nullable. The public status and statusKey getters replace
     * null with UNKNOWN, so callers never handle null.
     */
    @Keep
    data class Order(
        @c_2("statusKey") private val eiqStatusKey: EiqStatusKey?,
        @c_2("status") private val eiqStatus: Status?,
        val referenceNumber: String?,
        val orderCreated: String,
        val estimatedDeliveryDate: String?,
        val bottleSize: Int,
        val numberOfBottles: Int,
        val statusInfo: String?,
        val failureInfo: FailureInformation?,
        val lastOrderMessage: String?
    ) {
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

    /**
     * Each key repeats its annotated text. UNKNOWN has no key, so it is only ever the fallback for
     * a missing status.
     */
    @Keep
    enum class Status(val key: String?) {
        @c_2("Processing order") PROCESSING("Processing order"),
        @c_2("Delivery scheduled") DELIVERY_SCHEDULED("Delivery scheduled"),
        @c_2("Out for delivery") OUT_FOR_DELIVERY("Out for delivery"),
        @c_2("Delivery successful") DELIVERY_SUCCESSFUL("Delivery successful"),
        @c_2("Delivery unsuccessful") DELIVERY_UNSUCCESSFUL("Delivery unsuccessful"),
        @c_2("Order cancelled") CANCELLED("Order cancelled"),
        @c_2("Rescheduled order") RESCHEDULED("Rescheduled order"),
        UNKNOWN(null);
    }

    @Keep
    enum class EiqStatusKey(val key: String?) {
        @c_2("ACTIVE") ACTIVE("ACTIVE"),
        @c_2("INACTIVE") INACTIVE("INACTIVE"),
        UNKNOWN(null);
    }

    companion object {
        /**
         * Every call returns the same single formatter instance.
         */
        val inputDateFormat: DateFormat
            get() = INPUT_DATE_FORMAT

        /**
         * The pattern has no zone or fraction, so parsed times use the formatter's default time
         * zone. Locale.UK keeps parsing independent of the device locale.
         */
        private val INPUT_DATE_FORMAT: DateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.UK)
    }
}
