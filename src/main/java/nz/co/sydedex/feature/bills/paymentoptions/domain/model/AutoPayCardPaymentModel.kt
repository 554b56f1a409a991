/*
 * Holds the url and reference that submitAutoPayCard returns; @Keep stops shrinking tools from
 * removing or renaming it.
 */
package nz.co.sydedex.feature.bills.paymentoptions.domain.model

import androidx.annotation.Keep

@Keep
data class AutoPayCardPaymentModel(
    val url: String,
    val reference: String
)
