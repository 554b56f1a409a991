/*
 * Reads a styleable string attribute and returns an empty string when getString yields null.
 */
package app.ui.util

import android.content.res.TypedArray
import androidx.annotation.StyleableRes

object TypedArrayReader {

    fun TypedArray.getStringOrEmpty(@StyleableRes index: Int): String = getString(index).orEmpty()
}
