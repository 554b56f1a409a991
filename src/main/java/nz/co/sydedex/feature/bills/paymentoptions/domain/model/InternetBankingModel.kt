/*
 * Immutable internet banking payment details: name and value rows, a description and a SWIFT code
 * description, all kept from code shrinking by @Keep.
 */
package nz.co.sydedex.feature.bills.paymentoptions.domain.model

import androidx.annotation.Keep
import nz.co.brarora.appcommons.ui.StyledString

@Keep
data class InternetBankingModel(
    val internetBanking: List<InternetBanking>,
    val internetBankingDescription: String,
    val swiftCode: SwiftCodeDesc,
) {
    @Keep
    data class InternetBanking(
        val name: String,
        val value: String,
    )

    /**
     * descriptionSubstrings is nullable, so consumers must handle a missing list of styled parts.
     */
    @Keep
    data class SwiftCodeDesc(
        val description: String,
        val descriptionSubstrings: List<StyledString>?,
    )
}
