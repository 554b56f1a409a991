/*
 * Forwards each error passed to onError to Firebase Crashlytics, which records it as a non-fatal
 * exception.
 */
package app.analytics.firebase

import analytics.ErrorHandler
import com.google.firebase.crashlytics.FirebaseCrashlytics

class CrashlyticsErrorReporter: ErrorHandler {
    override fun onError(exception: Throwable) {
        FirebaseCrashlytics.getInstance().recordException(exception)
    }
}
