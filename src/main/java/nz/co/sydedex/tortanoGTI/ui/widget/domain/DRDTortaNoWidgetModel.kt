/*
 * Holds the widget's two messages; each has a description string and a list of StyledString parts,
 * and @Keep stops shrinking from removing or renaming them.
 */
package nz.co.sydedex.tortanoGTI.ui.widget.domain

import androidx.annotation.Keep
import nz.co.brarora.appcommons.ui.StyledString

@Keep
data class DRDTortaNoWidgetModel(
    val message: Message,
    val additionalMessage: Message
) {
    @Keep
    data class Message(
        val description: String,
        val descriptionSubstrings: List<StyledString>
    )
}
