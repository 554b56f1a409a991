/*
 * Groups one period's dates, total and readings. Because it is Serializable, its InsightTotal and
 * Reading values must be serializable too.
 */
package nz.co.brarora.appcommons.network.model

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class Period(
    val period: String,
    val startDate: String,
    val endDate: String,
    val description: String?,
    val highlight: String?,
    val total: InsightTotal,
    val readings: List<Reading>
) : Serializable
