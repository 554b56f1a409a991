/*
 * Sends app analytics to Firebase Analytics by turning each event into a Firebase event name plus
 * a bundle of string values. logParameter wraps a value in a call-to-action event and passes it to
 * logEvent. logEvent unpacks the event's type name and parameter map and hands them to trackEvent.
 * logScreen builds a screen_view event itself.
 */
package app.analytics.firebase

import android.content.Context
import android.os.Bundle
import analytics.AnalyticsEvent
import analytics.AnalyticsEvent2 as AnalyticsEventType
import analytics.AnalyticsLogger
import analytics.AnalyticsParameter
import com.google.firebase.analytics.FirebaseAnalytics

class FirebaseAnalyticsTracker(context: Context) : AnalyticsLogger {

    private val analytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(context)

    override fun logParameter(analyticsEventParameterValue: String) {
        // The value is stored under the CTA_NAME parameter name of a new CALL_TO_ACTION event,
        // which then follows the normal logEvent path.
        logEvent(AnalyticsEvent(AnalyticsEventType.CALL_TO_ACTION).addParameter(AnalyticsParameter.CTA_NAME.paramName, analyticsEventParameterValue))
    }

    override fun logEvent(event: AnalyticsEvent) {
        trackEvent(event.eventType.eventName, event.parameters)
    }

    override fun logScreen(screenName: String?, screenClass: String?) {
        val bundle = Bundle()

        bundle.putString("screen_name", screenName)
        // screen_class is left out when it is null, but screen_name is always put, even as null.
        if (screenClass != null) {
            bundle.putString("screen_class", screenClass)
        }

        analytics.logEvent("screen_view", bundle)
    }

    fun trackEvent(event: String, params: Map<String, String>?) {
        var bundle: Bundle? = null

        // A null or empty map leaves the bundle null, so the event is logged with no parameters.
        if (!params.isNullOrEmpty()) {
            bundle = Bundle()
            for (key in params.keys) {
                bundle.putString(key, params[key])
            }
        }

        analytics.logEvent(event, bundle)
    }
}
