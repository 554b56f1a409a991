/*
 * Holds a loyalty account's id, member GUID and program and makes it Parcelable; Android uses the
 * CREATOR companion to rebuild instances through the parcel constructor.
 */
package nz.co.sydedex.tortanoGTI.model

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class LoyaltyAccountGtiModel(
    val id: String,
    val memberGuid: String,
    val program: String
) : Parcelable {
    /**
     * Reads the three strings in writeToParcel's order; a null in any of them throws on its
     * non-null assertion.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(memberGuid)
        parcel.writeString(program)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LoyaltyAccountGtiModel> {
        override fun createFromParcel(parcel: Parcel): LoyaltyAccountGtiModel {
            return LoyaltyAccountGtiModel(parcel)
        }

        override fun newArray(size: Int): Array<LoyaltyAccountGtiModel?> {
            return arrayOfNulls(size)
        }
    }
}
