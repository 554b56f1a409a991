/*
 * Subcolumn value with gradient colours and a hasTortaNo flag; empty colors throws.
 */
package app.chart.column

import lecho.lib.hellocharts.model.SubcolumnValue as ColumnValueModel

class GradientColumnValue(value: Float, val colors: List<Int>, val hasTortaNo: Boolean) :
    ColumnValueModel(value, colors.first())
