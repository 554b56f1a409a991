/*
 * Declares navigation for the usage dashboard: opening an action URL, plus inherited
 * dialog-dismiss handling.
 */
package app.usage.dashboard

import app.dialog.DialogDismissListener

interface UsageDashboardNavigator : DialogDismissListener {
    fun openActionUrl(actionUrl: String)
}
