/*
 * Holds one forecast day mapped by Gson from the JSON keys "Day" and "HourlyBreakdown", and turns
 * the yyyy-MM-dd day text into a Date when asked.
 */
package nz.co.sydedex.generationmix.domain.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

@Keep
data class GenerationMixForecastDay(
    @SerializedName("Day")
    val day: String,
    @SerializedName("HourlyBreakdown")
    val hourlyBreakdown: List<HourlyBreakdown>
) {
    /**
     * Declared in the class body, so the cached Date is left out of the data-class equals,
     * hashCode and copy.
     */
    private var _date: Date? = null

    @Throws(ParseException::class)
    fun getDate(): Date {
        // A failed parse throws and leaves the cache null, so the next call parses again.
        _date?.let { return it }

        val date = FORMATTER.parse(day)
        _date = date

        return date
    }

    companion object {
        private const val DAY_FORMAT = "yyyy-MM-dd"
        private val FORMATTER: SimpleDateFormat by lazy(LazyThreadSafetyMode.PUBLICATION) { SimpleDateFormat(DAY_FORMAT) }
    }
}
