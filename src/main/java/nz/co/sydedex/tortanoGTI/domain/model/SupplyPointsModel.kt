/*
 * Holds a supply point's id, address and nickname and makes it Parcelable by hand, writing and
 * reading the three strings in one fixed order.
 */
package nz.co.sydedex.tortanoGTI.domain.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class SupplyPointsModel(
    val id: String,
    val address: String,
    val nickname: String
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order here must match createFromParcel: id, address, nickname.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(address)
        parcel.writeString(nickname)
    }

    companion object CREATOR : Parcelable.Creator<SupplyPointsModel> {
        override fun createFromParcel(parcel: Parcel): SupplyPointsModel {
            // Each readString is asserted non-null, so a null string read from the parcel throws.
            return SupplyPointsModel(
                id = parcel.readString()!!,
                address = parcel.readString()!!,
                nickname = parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<SupplyPointsModel?> {
            return arrayOfNulls(size)
        }
    }
}
