package nz.co.brarora.appcommons.network.model

import androidx.annotation.Keep
import java.text.SimpleDateFormat

/** represents the benchmarks total API response */
@Keep
data class InsightYearly(
    val detailedHeader: String,
    val yourHomeTitle: String,
    val similarHomeTitle: String = "",
    /** This provides the information about the mean standard deviation */
    val description: String,
    val homeProfile: String? = "",
    val lite: String? = "",
    val comparison: List<Period>,
    val footer: Footer,
    /**earliestDate is to get earliest labels date */
    val earliestDate: String
) {
    /**
     * BACKEND_FORMAT reads and writes dates as year-month-day, such as earliestDate, using the
     * device's default locale and time zone.
     */
    companion object {
        /**
         * Lets Java callers use a static getter instead of going through Companion.
         */
        @JvmStatic
        val BACKEND_FORMAT = SimpleDateFormat("yyyy-MM-dd")
    }
}
