/*
 * Carries one property entry and writes its Parcelable form by hand so it can pass between Android
 * components. writeToParcel fixes the field order that CREATOR must read back in the same order:
 * address, siteId, an int flag, then the nested avatar.
 */
package nz.co.sydedex.dashboardredesign.domain

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import nz.co.brarora.appcommons.model.PropertyAvatar

@Keep
data class DrdPropertyList(
    val address: String,
    val siteId: String,
    val isSelected: Boolean,
    val propertyAvatar: PropertyAvatar?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(address)
        dest.writeString(siteId)
        // The Boolean is stored as an int, 1 for true and 0 for false, and reading treats any
        // non-zero value as true.
        dest.writeInt(if (isSelected) 1 else 0)
        dest.writeParcelable(propertyAvatar, flags)
    }

    companion object {
        @Suppress("DEPRECATION")
        @JvmField
        val CREATOR: Parcelable.Creator<DrdPropertyList> = object : Parcelable.Creator<DrdPropertyList> {
            // The !! asserts on the two strings hold because the fields are non-null, so writing
            // never stores null for them.
            override fun createFromParcel(source: Parcel) = DrdPropertyList(
                source.readString()!!,
                source.readString()!!,
                source.readInt() != 0,
                source.readParcelable(DrdPropertyList::class.java.classLoader)
            )

            override fun newArray(size: Int): Array<DrdPropertyList?> {
                return arrayOfNulls(size)
            }
        }
    }
}
