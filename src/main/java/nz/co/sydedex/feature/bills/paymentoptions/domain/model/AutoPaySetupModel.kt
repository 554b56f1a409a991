/*
 * Immutable data passed around for auto-pay setup: selectable options, an account text, a styled
 * title and two flags, with the nested types holding each option and the title parts.
 */
package nz.co.sydedex.feature.bills.paymentoptions.domain.model

import androidx.annotation.Keep
import nz.co.brarora.appcommons.ui.StyledString

@Keep
data class AutoPaySetupModel(
    val autoPayOptions: List<AutoPayOption>,
    val accountInfo: String,
    val title: AutoPayOptionTitle,
    val showDiscountApplied: Boolean,
    val isAutoPayExist: Boolean
) {
    @Keep
    data class AutoPayOption(
        val type: String,
        val title: String,
        val description: String?,
        val recommended: Boolean
    )

    /**
     * The title keeps its plain description next to a separate list of StyledString pieces.
     */
    @Keep
    data class AutoPayOptionTitle(
        val description: String,
        val descriptionSubstrings: List<StyledString>
    )
}
