/*
 * Forwards each edit of one EditText to a TextChangeListener as the stored view plus its whole
 * current text, taken in onTextChanged; the before and after hooks do nothing.
 */
package nz.co.brarora.appcommons.ui.edittext

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

class EditTextWatcher(private val view: EditText, private val listener: TextChangeListener) : TextWatcher {
    override fun afterTextChanged(s: Editable) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        listener.onTextEntered(view, s.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    interface TextChangeListener {
        fun onTextEntered(view: EditText, text: String)
    }
}
