/*
 * Vibrates once, and only if a vibrator exists. API 26 and later use a one-shot effect that
 * carries the amplitude; older releases take only the duration.
 */
package app.ui.support

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator

internal fun Context.vibrate(durationMs: Long, amplitude: Int) {
    (getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator)
        ?.takeIf { it.hasVibrator() }
        ?.run {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                vibrate(VibrationEffect.createOneShot(durationMs, amplitude))
            else
                @Suppress("DEPRECATION")
                vibrate(durationMs)
        }
}

/**
 * A 1 ms pulse at amplitude 40, on VibrationEffect's 1–255 scale.
 */
internal fun Context.vibrateTap() = vibrate(1, 40)
