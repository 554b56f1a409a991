/*
 * Sets the text and hides the view with GONE when it is null; empty text stays visible.
 */
package app.ui.util

import android.view.View
import android.widget.TextView

fun <T : TextView> T.setTextOrHide(text: CharSequence?) {
    visibility = if (text != null) View.VISIBLE else View.GONE
    setText(text)
}
