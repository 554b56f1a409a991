/*
 * Groups direct-debit notes, bank names as plain strings and terms-and-conditions entries.
 */
package nz.co.sydedex.feature.bills.paymentoptions.domain.model

import androidx.annotation.Keep
import nz.co.brarora.appcommons.ui.StyledString

@Keep
data class DirectDebitSetupModel(
    val directDebitNote: List<DirectDebitNote>,
    val bankList: List<String>,
    val termsAndConditions: List<TermsAndConditionsModel>
) {
    /**
     * The substrings list is nullable, so readers must handle a note that has none.
     */
    @Keep
    data class DirectDebitNote(
        val description: String,
        val directDebitNoteSubstrings: List<StyledString>?
    )
}
