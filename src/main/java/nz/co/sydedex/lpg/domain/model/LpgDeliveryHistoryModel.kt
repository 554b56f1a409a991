/*
 * Gson-mapped delivery history made of supply points and past deliveries, with JSON keys set
 * through JsonKey, an alias for SerializedName. Dates stay strings, and the companion holds one
 * shared date-time parser.
 */
package nz.co.sydedex.lpg.domain.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as JsonKey
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale

@Keep
data class LpgDeliveryHistoryModel(
    @JsonKey("additionalData") val additionalData: Boolean,
    @JsonKey("supplyPoints") val supplyPoints: List<SupplyPoint>,
    @JsonKey("deliveryHistory") val deliveryHistory: List<DeliveryHistory>
) {
    companion object {
        /**
         * Returns the same shared instance on every access, so callers must not change its
         * settings.
         */
        val inputDateFormat: DateFormat
            get() = INPUT_DATE_FORMAT

        /**
         * SimpleDateFormat is not thread-safe, so concurrent use of this instance needs outside
         * locking.
         */
        private val INPUT_DATE_FORMAT: DateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.UK)
    }

    @Keep
    data class SupplyPoint(
        val supplyAgreementId: String,
        val id: String,
        val idWithoutLpgPrefix: String,
        val nickname: String?,
        val bottleSize: Int
    )

    @Keep
    data class DeliveryHistory(
        val dateDelivered: String,
        val noOfBottles: Int,
        val bottleSize: Int,
        val status: String,
        val daysBetweenDelivery: String
    )
}
