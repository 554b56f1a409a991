/*
 * Carries a supply point's id, address and nickname as a Parcelable: writeToParcel writes the
 * three strings in order, and CREATOR rebuilds the object through the Parcel constructor, which
 * reads them back in that same order.
 */
package nz.co.sydedex.tortanoGTI.model

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class SupplyPoint(
    val id: String,
    val address: String,
    val nickname: String
) : Parcelable {
    /**
     * The reads must keep the order of writeToParcel, and each !! throws if the parcel yields
     * null.
     */
    constructor(parcel: Parcel) : this(parcel.readString()!!, parcel.readString()!!, parcel.readString()!!) {

    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(address)
        parcel.writeString(nickname)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SupplyPoint> {
        override fun createFromParcel(parcel: Parcel): SupplyPoint {
            return SupplyPoint(parcel)
        }

        override fun newArray(size: Int): Array<SupplyPoint?> {
            return arrayOfNulls(size)
        }
    }
}
