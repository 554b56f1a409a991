/*
 * Holds a title, a description and an optional list of styled substrings. It flattens them into a
 * Parcel as two strings, a null marker, then a count followed by each substring serialized in
 * turn.
 */
package nz.co.sydedex.lpg.domain.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import nz.co.brarora.appcommons.ui.StyledString

@Keep
data class LpgOrderConfirmationDescription(
    val title: String,
    val description: String,
    val descriptionSubstrings: List<StyledString>?
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        if (parcel.readInt() == 0) null else {
            ArrayList<StyledString>().apply {
                repeat(parcel.readInt()) {
                    this.add(parcel.readSerializable() as StyledString)
                }
            }
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(title)
            writeString(description)

            // A null list and an empty list stay distinct. Null writes only 0, while an empty list
            // writes 1 then size 0. A two-item list writes 1, 2, then both items.
            if (descriptionSubstrings == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(descriptionSubstrings.size)
                for (substring in descriptionSubstrings) {
                    writeSerializable(substring)
                }
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LpgOrderConfirmationDescription> {
        override fun createFromParcel(parcel: Parcel): LpgOrderConfirmationDescription {
            return LpgOrderConfirmationDescription(parcel)
        }

        override fun newArray(size: Int): Array<LpgOrderConfirmationDescription?> {
            return arrayOfNulls(size)
        }
    }
}
