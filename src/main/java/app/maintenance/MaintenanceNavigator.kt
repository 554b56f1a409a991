/*
 * Navigation hook the maintenance presenter uses to open an action's url.
 */
package app.maintenance

interface MaintenanceNavigator {
    fun openUrl(url: String)
}
