package nz.co.brarora.appcommons.ui.alvirix

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

/**
 * A parcelable data class holding a description and a list of description substrings
 *
 * @property description the description text
 * @property descriptionSubstrings list of strings that belong to the description
 */
@Keep
data class DescriptionArea(
    val description: String?,
    val descriptionSubstrings: List<String>?
) : Parcelable {

    /**
     * Fields are read in the same order writeToParcel writes them; changing the order on only one
     * side breaks unparceling. A null list written by writeStringList comes back as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.createStringArrayList()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(description)
        parcel.writeStringList(descriptionSubstrings)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DescriptionArea> {
        override fun createFromParcel(parcel: Parcel): DescriptionArea {
            return DescriptionArea(parcel)
        }

        override fun newArray(size: Int): Array<DescriptionArea?> {
            return arrayOfNulls(size)
        }
    }
}
