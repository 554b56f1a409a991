/*
 * Holds the title and description that removeAutoPay returns after auto-pay is removed.
 */
package nz.co.sydedex.feature.bills.paymentoptions.domain.model

import androidx.annotation.Keep

@Keep
data class AutoPayRemoveSuccessModel(
    val title: String,
    val description: String
)
