/*
 * Subclass of ElectricityBillPeriodFragment that, after the parent binds its views, sets the chart
 * labels to the default text font, falling back to Typeface.DEFAULT.
 */
package app.usage.chart

import android.graphics.Typeface
import android.view.View
import androidx.core.content.res.ResourcesCompat
import dalvenia.ElectricityBillPeriodFragment
import nz.co.selvovik.R

class BarChartTypefaceView : ElectricityBillPeriodFragment() {
    override fun bindViews(view: View) {
        super.bindViews(view)
        val typeface = ResourcesCompat.getFont(view.context, R.font.font_text_default) ?: Typeface.DEFAULT
        chartView.setLabelTypeface(typeface)
    }
}
