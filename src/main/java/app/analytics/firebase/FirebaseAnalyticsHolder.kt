/*
 * Gets the FirebaseAnalytics instance for the given context when constructed and keeps it in a
 * private field.
 */
package app.analytics.firebase

import android.content.Context
import analytics.AnalyticsConsumer
import com.google.firebase.analytics.FirebaseAnalytics

class FirebaseAnalyticsHolder(context: Context) : AnalyticsConsumer {
    private val analytics = FirebaseAnalytics.getInstance(context)
}
