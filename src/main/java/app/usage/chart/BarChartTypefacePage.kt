/*
 * Extends UsageChartFragment so that, once the parent has created the view, the column chart
 * labels use the default text font.
 */
package app.usage.chart

import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import androidx.core.content.res.ResourcesCompat
import feature.usage.view.UsageChartFragment
import nz.co.selvovik.R

class BarChartTypefacePage : UsageChartFragment() {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Typeface.DEFAULT is used when getFont returns null.
        val typeface = ResourcesCompat.getFont(view.context, R.font.font_text_default) ?: Typeface.DEFAULT
        columnChartView.setLabelTypeface(typeface)
    }
}
