/*
 * Immutable value that groups account text, terms entries, a payment URL and a payment reference
 * id.
 */
package nz.co.sydedex.feature.bills.paymentoptions.domain.model

import androidx.annotation.Keep

@Keep
data class PaymentCardTCsModel(
    val accountInfo: String,
    val termsAndConditions: List<TermsAndConditionsModel>,
    val paymentUrl: String,
    val paymentReferenceId: String
)
