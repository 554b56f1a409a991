/*
 * Holds the payment method and its description, flags for updating or deleting the recurring
 * payment, and the texts for a delete confirmation.
 */
package nz.co.sydedex.feature.bills.paymentoptions.domain.model

import androidx.annotation.Keep

@Keep
data class AutoPaySuccessModel(
    val paymentMethod: String,
    val canDeleteRecurring: Boolean,
    val canUpdateRecurring: Boolean,
    val showDiscountApplied: Boolean,
    val paymentMethodDescription: String,
    val deleteConfirmationTitle: String,
    val deleteConfirmationDescription: String
)
