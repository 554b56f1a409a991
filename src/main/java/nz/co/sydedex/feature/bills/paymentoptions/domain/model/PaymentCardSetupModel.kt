/*
 * Immutable card setup data: a saved card, confirmation and success texts, and a payment URL with
 * its reference id. IssuerType maps the issuer strings in the JSON to enum constants through Gson,
 * and each constant to a card logo drawable.
 */
package nz.co.sydedex.feature.bills.paymentoptions.domain.model

import androidx.annotation.Keep
import ck.R.drawable as IconRes
import com.google.gson.annotations.SerializedName as JsonKey

@Keep
data class PaymentCardSetupModel(
    val savedCard: SavedCard,
    val description: String,
    val deleteConfirmationTitle: String,
    val deleteConfirmationDescription: String,
    val updateCCVConfirmationTitle: String,
    val updateCCVConfirmationDescription: String,
    val updateCCVSuccessTitle: String,
    val updateCCVSuccessDescription: String,
    val paymentUrl: String,
    val paymentReferenceId: String,
) {
    @Keep
    enum class IssuerType(val resId: Int = 0) {
        @JsonKey("visa")
        VISA(IconRes.ic_circle_logo_visa),

        @JsonKey("masterCard")
        MASTERCARD(IconRes.ic_circle_logo_mastercard),

        @JsonKey("amex")
        AMEX(IconRes.ic_circle_logo_amex),

        @JsonKey("discover")
        DISCOVER(IconRes.ic_circle_logo_discover),

        @JsonKey("diners")
        DINERS(IconRes.ic_circle_logo_diners),

        @JsonKey("jcb")
        JCB(IconRes.ic_circle_logo_jcb),

        UNKNOWN,
    }

    @Keep
    data class SavedCard(
        val number: String,
        val issuerType: IssuerType?,
        val expiryYear: String,
        val expiryMonth: String,
    )
}
