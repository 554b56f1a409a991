/*
 * Parcels a notice flag, a description and a non-null list of styled substrings. The flag goes in
 * as an int, then the description string, then the list size followed by each substring
 * serialized.
 */
package nz.co.sydedex.lpg.domain.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import nz.co.brarora.appcommons.ui.StyledString

@Keep
data class OrderDeliverySuccessNotice(
    val showDeliverySuccessNotice: Boolean,
    val description: String,
    val descriptionSubstrings: List<StyledString>
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readInt() != 0,
        parcel.readString()!!,
        ArrayList<StyledString>().apply {
            // Reads the count first, then exactly that many items. An empty list writes 0 and
            // reads back as empty; unlike LpgOrderConfirmationDescription, there is no null
            // marker.
            repeat(parcel.readInt()) {
                this.add(parcel.readSerializable() as StyledString)
            }
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeInt(if (showDeliverySuccessNotice) 1 else 0)
            writeString(description)
            writeInt(descriptionSubstrings.size)
            for (substring in descriptionSubstrings) {
                writeSerializable(substring)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OrderDeliverySuccessNotice> {
        override fun createFromParcel(parcel: Parcel): OrderDeliverySuccessNotice {
            return OrderDeliverySuccessNotice(parcel)
        }

        override fun newArray(size: Int): Array<OrderDeliverySuccessNotice?> {
            return arrayOfNulls(size)
        }
    }
}
