/*
 * Holds one page of activity history entries plus the total page count.
 */
package nz.co.sydedex.tortanoGTI.model

import androidx.annotation.Keep
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale

@Keep
data class TortaNoGtiActivityHistoryModel(
        val activityList: List<HistoryItemGTI>,
        val totalPages: Int) {

    @Keep
    data class HistoryItemGTI(
                                val type: String,
                                val title: String,
                                val subTitle: String,
                                val activityDate: String,
                                val hours: Int)

    companion object {
        /**
         * The pattern expects a literal T between date and time and has no zone, so parsing uses
         * the default time zone.
         */
        private val INPUT_DATE_FORMAT: DateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.UK)
    }

}
