package app.ui.util

import android.text.method.LinkMovementMethod
import android.widget.TextView
import app.markup.SpannedTextBuilder
import nz.co.brarora.appcommons.ui.StyledString
import nz.co.brarora.appcommons.ui.StyledText

/**
 * Shows [text] with each `{{n}}` placeholder replaced by the matching styled substring, in list
 * order. Links in the substrings are clickable.
 */
fun TextView.setTextWithSubstrings(text: String, substrings: List<StyledString>) {
    this.text = SpannedTextBuilder(context).useDefaultCategories().buildText(StyledText(text, substrings))
    movementMethod = LinkMovementMethod.getInstance()
}
