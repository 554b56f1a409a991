/*
 * Declares logging entry points for parameter strings, events and screens.
 */
package analytics

interface AnalyticsLogger {

    fun logParameter(analyticsEventParameterValue: String)

    fun logEvent(event: AnalyticsEvent)

    fun logScreen(screenName: String?, screenClass: String? = null)
}
