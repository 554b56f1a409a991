/*
 * Holds an info message's title, description, styled substrings and confirmation text, and writes
 * them into a Parcel. writeToParcel writes the title, the description, a substring count, each
 * substring serialized, and then the confirmation. The private constructor reads them back in
 * exactly that order, so the two must change together.
 */
package nz.co.sydedex.tortanoGTI.model

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import nz.co.brarora.appcommons.ui.StyledString

@Keep
data class TortaNoGtiInfoMessage(
    val title: String,
    val description: String,
    val descriptionSubstrings: List<StyledString>,
    val confirmation: String
) : Parcelable {

    private constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        arrayListOf<StyledString>().apply {
            // The count written first says how many serialized substrings follow; a count of zero
            // gives an empty list.
            repeat(parcel.readInt()) {
                // Each substring is read by Java serialization, and the cast throws if the object
                // read back is not a StyledString.
                add(parcel.readSerializable() as StyledString)
            }
        },
        parcel.readString()!!
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(description)
        parcel.writeInt(descriptionSubstrings.size)
        for (substring in descriptionSubstrings) parcel.writeSerializable(substring)
        parcel.writeString(confirmation)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TortaNoGtiInfoMessage> {
        override fun createFromParcel(parcel: Parcel): TortaNoGtiInfoMessage {
            return TortaNoGtiInfoMessage(parcel)
        }

        override fun newArray(size: Int): Array<TortaNoGtiInfoMessage?> {
            return arrayOfNulls(size)
        }
    }
}
