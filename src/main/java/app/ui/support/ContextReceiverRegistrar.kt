/*
 * Registers and unregisters broadcast receivers on the application context, implementing
 * ReceiverRegistrar.
 */
package app.ui.support

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.os.Build

internal class ContextReceiverRegistrar(
    private val applicationContext: Context
) : ReceiverRegistrar {
    override fun unregister(broadcastReceiver: BroadcastReceiver) =
        applicationContext.unregisterReceiver(broadcastReceiver)

    @SuppressLint("UnspecifiedRegisterReceiverFlag", "InlinedApi")
    override fun register(broadcastReceiver: BroadcastReceiver, intentFilter: IntentFilter) {
        // The flags overload exists from API 26, and RECEIVER_EXPORTED is a constant inlined at
        // compile time, so it can be passed there; older releases use the two-argument call, which
        // takes no flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            applicationContext.registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_EXPORTED)
        else
            applicationContext.registerReceiver(broadcastReceiver, intentFilter)
    }
}
