package app.ui.util

import android.os.Bundle
import android.os.Parcelable
import logging.Logger

object BundleExtras {
    /**
     * Gets the parcelable from this bundle.
     * If parcel is null, it throws an [IllegalArgumentException]
     */
    inline fun <reified T : Parcelable> Bundle.getParcelableOrThrow(key: String?): T {
        // A null key, a missing key or a null value all log and throw. The message does not
        // include the key.
        return getParcelable(key) ?: run {
            Logger.log("getParcelable returned as null")
            throw IllegalArgumentException("Parcel is null")
        }
    }
}
