/*
 * Holds a plan type string and its payment options, each with display text, an active flag and a
 * card type and number that may be null.
 */
package nz.co.sydedex.feature.bills.paymentoptions.domain.model

import androidx.annotation.Keep

@Keep
data class PaymentOptionsModel(
    val paymentOptions: List<PaymentOption>,
    val planType: String
) {
    @Keep
    data class PaymentOption(
        val type: String,
        val title: String,
        val description: String,
        val active: Boolean,
        val cardType: String?,
        val cardNumber: String?
    )
}
