/*
 * Groups the promotions and email billing settings into one value.
 */
package nz.co.sydedex.feature.account.profileenhancement.model

import androidx.annotation.Keep

@Keep
data class Permissions(val marketingAndPromotions: MarketPromotions, val billViaEmail: BillViaEmail)
