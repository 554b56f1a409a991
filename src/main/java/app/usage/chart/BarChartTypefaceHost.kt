/*
 * Extends the bill period screen so that, after the parent binds its views, the chart labels use
 * the default text font, or Typeface.DEFAULT if that font is unavailable.
 */
package app.usage.chart

import android.graphics.Typeface
import android.view.View
import androidx.core.content.res.ResourcesCompat
import app.usage.ui.BillPeriodFragment
import nz.co.selvovik.R

class BarChartTypefaceHost : BillPeriodFragment() {
    override fun bindViews(view: View) {
        super.bindViews(view)
        val typeface = ResourcesCompat.getFont(view.context, R.font.font_text_default) ?: Typeface.DEFAULT
        chartView.setLabelTypeface(typeface)
    }
}
