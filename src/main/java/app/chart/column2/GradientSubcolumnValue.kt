package app.chart.column2

import lecho.lib.hellocharts.model.SubcolumnValue as ColumnValueModel

/**
 * A column Value class that contains a reference to its [topColor], [bottomColor], [topColorUnfocused], and [bottomColorUnfocused]
 * to represent the start and end colors that will comprise its gradient spread.
 *
 * @param value The drawn value to represent in the column bar
 * @param topColor The top color in its gradient
 * @param bottomColor The bottom color in its gradient
 * @param topColorUnfocused The top color of when it isn't in focus in its gradient
 * @param bottomColorUnfocused The bottom color of when it isn't in focus in its gradient
 * @param hasTortaNo Controls whether this subcolumn should include the tortano icon
 */
class GradientSubcolumnValue(
        value: Float,
        val topColor: Int,
        val bottomColor: Int,
        val topColorUnfocused: Int,
        val bottomColorUnfocused: Int,
        val hasTortaNo: Boolean
) : ColumnValueModel(value, topColor) {


    /**
     * topColor is also passed to ColumnValueModel as its colour. This string leaves out the
     * unfocused colours and hasTortaNo.
     */
    override fun toString(): String {
        return "GradientSubcolumnValue(topColor=$topColor, bottomColor=$bottomColor, value=${super.getValue()})"
    }
}
