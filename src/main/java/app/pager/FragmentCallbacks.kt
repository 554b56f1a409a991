/*
 * Pager fragment callbacks; only onArgumentsReceived must be implemented, while retry and
 * deactivation default to no-ops.
 */
package app.pager

import android.os.Bundle

interface FragmentCallbacks {
    fun onArgumentsReceived(arguments: Bundle)
    fun onRetry2() {}
    fun onDeactivated() {}
}
