/*
 * Reads a parcelable array list extra from an Intent, returning a new empty list when the extra is
 * absent.
 */
package app.ui.util

import android.content.Intent
import android.os.Parcelable

object IntentExtras {

    /**
     * Gives the parcelableArrayList OR [ArrayList]
     */
    inline fun <reified T : Parcelable> Intent.getParcelableArrayListOrEmpty(name: String): ArrayList<T> {
        return getParcelableArrayListExtra<T>(name) ?: arrayListOf()
    }
}
