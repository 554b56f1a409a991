/*
 * Pairs a fixed term and a flexible term with a list of energy type strings.
 */
package nz.co.sydedex.homemoveredesign.domain.model

import androidx.annotation.Keep

@Keep
data class Offers(
    val energyType: List<String>,
    val fixedTerm: OfferTerm,
    val flexibleTerm: OfferTerm
)
