/*
 * Immutable pair of title and description text, kept from code shrinking by @Keep.
 */
package nz.co.sydedex.feature.bills.paymentoptions.domain.model

import androidx.annotation.Keep

@Keep
data class PaymentCardDeleteModel(
    val title: String,
    val description: String,
)
