package nz.co.sydedex.generationmix.domain.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as c_2
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

@Keep
data class GenerationMixForecastDay(
    @c_2("Day")
    val day: String,
    @c_2("HourlyBreakdown")
    val hourlyBreakdown: List<HourlyBreakdown>
) {
    private var _date: Date? = null

    @Throws(ParseException::class)
    fun getDate(): Date {
        // Parsed once and cached; a malformed day throws ParseException and caches nothing, so the
        // next call parses again.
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
