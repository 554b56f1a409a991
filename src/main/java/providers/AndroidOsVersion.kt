package providers

import android.os.Build
import app.contract.Measurable

/**
 * The device's OS version as its API level, which the login flow checks against its minimum.
 */
class AndroidOsVersion : Measurable {
    override fun size(): Int = Build.VERSION.SDK_INT
}
