/*
 * Abstract style that draws one bar rectangle or one oval on a canvas for an optional Attribute.
 */
package app.chart

import android.graphics.Canvas
import android.graphics.RectF
import app.model.Attribute

abstract class BarStyle(val label: String?) {
    abstract fun drawBar(canvas: Canvas?, bar: RectF, entry: Attribute?)

    abstract fun drawOval(canvas: Canvas?, oval: RectF, entry: Attribute?)
}
