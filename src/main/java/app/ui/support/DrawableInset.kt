/*
 * Wraps a drawable in an InsetDrawable padded by the given pixel insets on each side.
 */
package app.ui.support

import android.graphics.drawable.Drawable
import android.graphics.drawable.InsetDrawable

internal fun Drawable.inset(left: Int, top: Int, right: Int, bottom: Int): Drawable =
    InsetDrawable(this, left, top, right, bottom)
