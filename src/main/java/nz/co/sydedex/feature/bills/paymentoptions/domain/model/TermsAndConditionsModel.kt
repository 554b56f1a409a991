/*
 * Description text with optional styled substrings, made Serializable so it can be stored in
 * Java-serialized form such as Bundle extras.
 */
package nz.co.sydedex.feature.bills.paymentoptions.domain.model

import androidx.annotation.Keep
import java.io.Serializable
import nz.co.brarora.appcommons.ui.StyledString

@Keep
data class TermsAndConditionsModel(
    val description: String,
    val termsAndConditionsSubstrings: List<StyledString>?
) : Serializable
