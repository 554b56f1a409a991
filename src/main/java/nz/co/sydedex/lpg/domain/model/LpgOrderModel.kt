/*
 * Holds the content for an order screen: a title, a description, terms, billing sites with supply
 * points, optional notices and a questionnaire, with styled fragments for rich text.
 * PlaceOrderRequest is the one class here that is Parcelable, using a hand-written format in which
 * the reading constructor must consume fields in exactly the order writeToParcel emits them.
 */
package nz.co.sydedex.lpg.domain.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import java.io.Serializable
import nz.co.brarora.appcommons.ui.StyledString
import nz.co.sydedex.feature.account.zalmeno.SupplyPoint

@Keep
data class LpgOrderModel(
    val title: String,
    val description: String,
    val maxOrderNote: String,
    val shouldShowTermsAndConditions: Boolean,
    val termsAndConditions: List<TermsAndConditions>,
    val billingAccountSites: List<BillingAccountSite>?,
    val notification: Notification?,
    val vulnerabilityQuestionnaire: VulnerabilityQuestionnaire,
    val orderDeliveryNotice: OrderDeliveryNotice?,
    val urgentDeliveryNotes: UrgentDeliveryNotes?,
    val deliveryFeesLink: StyledString?,
) {
    data class PlaceOrderRequest(
        val numberOfBottles: Int,
        val supplyAgreementId: String,
        val questions: Map<String, Boolean>?,
    ) : Parcelable {
        // Map is written as a presence flag, then its size, then key/value pairs
        constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readString()!!,
            if (parcel.readInt() != 0) {
                // The size is read only when the flag is nonzero; a null map wrote nothing after
                // the flag.
                val size = parcel.readInt()
                // LinkedHashMap keeps entries in the order they were written. For example, {"q1":
                // true} arrives as the values 1, 1, "q1", 1.
                val map = LinkedHashMap<String, Boolean>(size)
                repeat(size) {
                    // Non-null assertion throws if the parcel holds a null string here.
                    val key = parcel.readString()!!
                    // Any nonzero int reads back as true, matching the 1/0 written below.
                    val value = parcel.readInt() != 0
                    map[key] = value
                }
                map
            } else {
                null
            }
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(numberOfBottles)
            parcel.writeString(supplyAgreementId)
            // A single 0 marks a null map, so the reader skips the size and the entries.
            if (questions == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(questions.size)
                // The map's iteration order decides the parcel order that the reader rebuilds.
                questions.forEach { entry ->
                    parcel.writeString(entry.key)
                    parcel.writeInt(if (entry.value) 1 else 0)
                }
            }
        }

        /**
         * Returns 0 because no special objects such as file descriptors are written.
         */
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Naming the companion CREATOR exposes the static field that Android looks up to unparcel.
         */
        companion object CREATOR : Parcelable.Creator<PlaceOrderRequest> {
            override fun createFromParcel(parcel: Parcel): PlaceOrderRequest {
                return PlaceOrderRequest(parcel)
            }

            override fun newArray(size: Int): Array<PlaceOrderRequest?> {
                return arrayOfNulls(size)
            }
        }
    }

    @Keep
    data class BillingAccountSite(
        val id: String,
        val address: String,
        val isDefault: Boolean = false,
        val supplyPoints: List<SupplyPoint>,
    )

    @Keep
    data class VulnerabilityQuestionnaire(
        val isLpgVulnerabilityQuestionnaireEnabled: Boolean,
        val questions: List<Map<String, String>>,
    ) : Serializable

    @Keep
    data class TermsAndConditions(
        val title: String,
        val description: String,
    )

    @Keep
    data class OrderDeliveryNotice(
        val image: String,
        val description: String,
        val showDeliveryNotice: Boolean,
        val descriptionSubstrings: List<StyledString>,
    )

    @Keep
    data class Notification(
        val imageUrl: String,
        val title: String,
        val titleSubstrings: List<StyledString>,
        val description: String,
        val descriptionSubstrings: List<StyledString>,
    )

    @Keep
    data class UrgentDeliveryNotes(
        val description: String,
        val descriptionSubstring: List<StyledString>,
    )
}
