/*
 * Holds a promotions switch with its title and a required info message.
 */
package nz.co.sydedex.feature.account.profileenhancement.model

import androidx.annotation.Keep

@Keep
data class MarketPromotions(val value: Boolean, val title: String, val infoMessage: String)
