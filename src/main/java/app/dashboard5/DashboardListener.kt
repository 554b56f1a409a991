/*
 * Callbacks for dashboard load, error, URL, dismiss and retry events.
 */
package app.dashboard5

interface DashboardListener {
	fun onLoaded()
	fun onError()
	fun openUrl(url: String)
	fun onDismiss()

	fun onRetry()

}
