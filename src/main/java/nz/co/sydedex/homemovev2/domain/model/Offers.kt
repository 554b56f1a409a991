/*
 * Pairs a fixed term and a flexible term with a list of energy type names.
 */
package nz.co.sydedex.homemovev2.domain.model

import androidx.annotation.Keep

@Keep
data class Offers(
    val energyType: List<String>,
    val fixedTerm: OfferTerm,
    val flexibleTerm: OfferTerm
)
