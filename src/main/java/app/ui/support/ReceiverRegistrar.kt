/*
 * Abstracts receiver registration; ContextReceiverRegistrar implements it over the application
 * context.
 */
package app.ui.support

import android.content.BroadcastReceiver
import android.content.IntentFilter

internal interface ReceiverRegistrar {
    fun unregister(broadcastReceiver: BroadcastReceiver)
    fun register(broadcastReceiver: BroadcastReceiver, intentFilter: IntentFilter)
}
