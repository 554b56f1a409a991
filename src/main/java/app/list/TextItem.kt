/*
 * Holds a title and a description that can be passed through Android Parcels.
 */
package app.list

import android.os.Parcel
import android.os.Parcelable

class TextItem(
    val title: String,
    val description: String
) : Parcelable {
    /**
     * Reads the two strings in the same order writeToParcel writes them, and a null string comes
     * back as empty.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: ""
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(description)
    }

    companion object CREATOR : Parcelable.Creator<TextItem> {
        override fun createFromParcel(parcel: Parcel): TextItem = TextItem(parcel)
        override fun newArray(size: Int): Array<TextItem?> = arrayOfNulls(size)
    }
}
