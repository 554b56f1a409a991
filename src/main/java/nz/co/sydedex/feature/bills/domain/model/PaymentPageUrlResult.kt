/*
 * Pairs a payment page URL with the reference id of that payment.
 */
package nz.co.sydedex.feature.bills.domain.model

import androidx.annotation.Keep

@Keep
data class PaymentPageUrlResult(
    val paymentPageUrl: String,
    val paymentReferenceId: String
)
