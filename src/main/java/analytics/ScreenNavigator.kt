/*
 * Declares opening the screen that an AnalyticsScreen constant names, from an Activity.
 */
package analytics

import android.app.Activity

interface ScreenNavigator {

    fun openScreen(activity: Activity, screen: AnalyticsScreen)
}
