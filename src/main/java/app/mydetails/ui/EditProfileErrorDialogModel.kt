/*
 * Holds the texts, header icon id and optional button callback for an edit-profile error dialog.
 */
package app.mydetails.ui

data class EditProfileErrorDialogModel(val titleString: String,
                                       val subtitleString: String,
                                       val buttonTextString: String,
                                       val headIconId: Int,
                                       val onButtonClicked: (() -> Unit)?) {
}
