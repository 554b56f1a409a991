/*
 * Pairs a display label with a deeplink and writes both to a parcel as two strings, label first.
 * CREATOR reads them back in that same order.
 */
package nz.co.sydedex.dashboardredesign.domain

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class Navigation(
    val label: String,
    val deeplink: String,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(label)
        dest.writeString(deeplink)
    }

    companion object {
        @Suppress("DEPRECATION")
        @JvmField
        val CREATOR: Parcelable.Creator<Navigation> = object : Parcelable.Creator<Navigation> {
            // Both reads use !! because the fields are non-null, so a parcel whose strings come
            // back null throws here.
            override fun createFromParcel(source: Parcel) = Navigation(
                source.readString()!!,
                source.readString()!!
            )

            override fun newArray(size: Int): Array<Navigation?> {
                return arrayOfNulls(size)
            }
        }
    }
}
