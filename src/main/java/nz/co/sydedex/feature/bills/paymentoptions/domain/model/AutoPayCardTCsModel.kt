/*
 * Wraps the terms list that getAutoPayCardTcs fetches remotely and then caches on success.
 */
package nz.co.sydedex.feature.bills.paymentoptions.domain.model

import androidx.annotation.Keep

@Keep
data class AutoPayCardTCsModel(
    val termsAndConditions: List<TermsAndConditionsModel>
)
