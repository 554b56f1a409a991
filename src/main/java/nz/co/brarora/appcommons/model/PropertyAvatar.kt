/*
 * Describes a property avatar whose display fields may all be null, and makes it Parcelable.
 * writeToParcel and CREATOR must handle the fields in the same order. The nullable isSelected is
 * written as a presence int followed by a value int.
 */
package nz.co.brarora.appcommons.model

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class PropertyAvatar(
    val title: String?,
    val type: String?,
    val colorSchema: String?,
    val isSelected: Boolean?,
    val url: String?,
    val chooseHouseButtonTitle: String?
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PropertyAvatar> = object : Parcelable.Creator<PropertyAvatar> {
            // Reads fields in write order. A first int of 0 gives a null isSelected; otherwise a
            // second int decides it, so 1 then 0 gives false.
            override fun createFromParcel(parcel: Parcel) = PropertyAvatar(
                parcel.readString(), parcel.readString(), parcel.readString(),
                if (parcel.readInt() == 0) null else 0 != parcel.readInt(), parcel.readString(), parcel.readString()
            )

            override fun newArray(size: Int): Array<PropertyAvatar?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(type)
        dest.writeString(colorSchema)
        // A null flag is written alone; otherwise a presence marker precedes the value
        if (isSelected == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (isSelected) 1 else 0)
        }
        dest.writeString(url)
        dest.writeString(chooseHouseButtonTitle)
    }
}
