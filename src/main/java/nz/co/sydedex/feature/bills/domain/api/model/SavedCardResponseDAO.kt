/*
 * Pairs a billing account with its saved card, and neither may be null.
 */
package nz.co.sydedex.feature.bills.domain.api.model

import androidx.annotation.Keep

@Keep
data class SavedCardResponseDAO(
    val billingAccount: BillingAccountDAO,
    val savedCard: SavedCardDAO
)
