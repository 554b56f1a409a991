/*
 * Edit text that calls an optional callback when Back is released, before the input method handles
 * the key; the key still goes on to the default handling.
 */
package nz.co.brarora.appcommons.ui.edittext

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import androidx.appcompat.widget.AppCompatEditText

class EditTextWithCallback @JvmOverloads constructor(context: Context, attrs: AttributeSet, defStyle: Int = 0) : AppCompatEditText(context, attrs, defStyle) {
    private var backPressedListener: (() -> Unit)? = null
    override fun onKeyPreIme(keyCode: Int, event: KeyEvent?): Boolean {
        // Checking ACTION_UP alone fires the callback once per press, not on both down and up.
        if (event?.action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
            backPressedListener?.invoke()
        }
        return super.onKeyPreIme(keyCode, event)
    }

    fun setOnBackPressedListener(listener: (() -> Unit)?) {
        backPressedListener = listener
    }
}
