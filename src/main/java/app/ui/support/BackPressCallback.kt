/*
 * Lets checkAndHandle consume a back press first and otherwise hands it to backPressed. The
 * secondary constructor routes that fallback to the activity's own onBackPressed and can register
 * the callback with the activity's dispatcher.
 */
package app.ui.support

import android.app.Activity
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback

internal class BackPressCallback(
    private val backPressed: () -> Unit,
    private val checkAndHandle: () -> Boolean,
    onAddToDispatcher: ((OnBackPressedCallback) -> Unit)?
) : OnBackPressedCallback(true) {
    init {
        // Registration happens during construction, so the callback can intercept back presses as
        // soon as it exists.
        onAddToDispatcher?.invoke(this)
    }

    override fun handleOnBackPressed() {
        if (!checkAndHandle()) {
            // Disabled while delegating so this callback does not intercept the back press again
            val wasEnabled = isEnabled
            isEnabled = false
            backPressed()
            isEnabled = wasEnabled
        }
    }

    /**
     * The callback is added only when addToDispatcher is true and the activity is a
     * ComponentActivity; otherwise it is built but never registered.
     */
    constructor(activity: Activity, addToDispatcher: Boolean, checkAndHandle: () -> Boolean) : this(
        backPressed = {
            @Suppress("DEPRECATION")
            activity.onBackPressed()
        },
        checkAndHandle = checkAndHandle,
        onAddToDispatcher = { callback ->
            if (addToDispatcher)
                (activity as? ComponentActivity)?.onBackPressedDispatcher?.addCallback(callback)
        }
    )
}
