/*
 * Holds bank account details with their terms. Being Serializable, the whole object can be written
 * through Java serialization, so every field type must be serializable too.
 */
package nz.co.sydedex.feature.bills.paymentoptions.domain.model

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class AutoPayDirectDebitInfoModel(
    val accountNumber: String,
    val accountName: String,
    val bankName: String,
    val termsAndConditions: List<TermsAndConditionsModel>
) : Serializable
