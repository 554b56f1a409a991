/*
 * Carries the text, optional styling ranges, head icon URL and optional button callback that
 * OrderNotificationSheet renders.
 */
package app.lpg.dialog

import nz.co.brarora.appcommons.ui.StyledString

data class LpgOrderNotificationDialogModel(
    val titleString: String,
    val titleSubstrings: List<StyledString>?,
    val subtitleString: String,
    val subtitleSubstrings: List<StyledString>?,
    val buttonTextString: String,
    val headIconUrl: String?,
    val onButtonClicked: (() -> Unit)?
)
