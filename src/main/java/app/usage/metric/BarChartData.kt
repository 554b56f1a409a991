/*
 * Carries a float weight and bottom legend labels for a bar chart, returning both unchanged
 * through the Attribute overrides.
 */
package app.usage.metric

import app.model.Attribute

class BarChartData(private val value: Float, private val bottomLegends: Array<String>, type: Int) :
    Attribute(type) {

    override fun getLabels(): Array<String> {
        return bottomLegends
    }

    override fun getWeight(): Float {
        return value
    }
}
