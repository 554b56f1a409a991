package nz.co.brarora.appcommons.ui.widget

import android.util.AttributeSet
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/**
 * While attached, pads the bottom of [view] by the keyboard's height, so its content resizes
 * above the keyboard.
 */
class KeyboardInsetHelper(private val view: View, @Suppress("UNUSED_PARAMETER") attrs: AttributeSet) {

    private val basePaddingBottom = view.paddingBottom

    fun attach() {
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            val keyboard = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
            v.setPadding(v.paddingLeft, v.paddingTop, v.paddingRight, basePaddingBottom + keyboard)
            insets
        }
        ViewCompat.requestApplyInsets(view)
    }

    fun detach() {
        ViewCompat.setOnApplyWindowInsetsListener(view, null)
    }
}
