/*
 * Wraps a success flag and a list of Address so the whole result can be parcelled at once. The
 * list is written as a count followed by each Address inline.
 */
package nz.co.sydedex.homemovev2.brimetix.domain.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class AddressList (
        val success:Boolean,
        val addresses: List<Address>
): Parcelable {


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (success) 1 else 0)
        // This count tells createFromParcel how many Address records to read back.
        parcel.writeInt(addresses.size)
        addresses.forEach {
            it.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int = 0
    companion object CREATOR : Parcelable.Creator<AddressList> {
        override fun createFromParcel(parcel: Parcel): AddressList {
            return AddressList(
                parcel.readInt() != 0,
                mutableListOf<Address>().apply{
                    // An empty list writes a count of 0, so nothing is read and the result is an
                    // empty list.
                    repeat(parcel.readInt()) {
                        add(
                            Address.CREATOR.createFromParcel(parcel)
                        )
                    }
                }
            )
        }

        override fun newArray(size: Int): Array<AddressList?> {
            return arrayOfNulls(size)
        }
    }

}
