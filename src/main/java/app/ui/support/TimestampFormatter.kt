/*
 * Formats epoch milliseconds as day, short month, year and 12-hour time with AM/PM, in the default
 * locale and time zone.
 */
package app.ui.support

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal object TimestampFormatter {
    fun formatTimestamp(timestamp: Long): String =
        SimpleDateFormat("dd MMM yyyy hh:mm a", Locale.getDefault()).format(
            Date(timestamp)
        )
}
