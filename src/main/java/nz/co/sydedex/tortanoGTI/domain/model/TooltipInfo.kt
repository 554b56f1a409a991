/*
 * Carries tooltip text and makes it Parcelable so it can pass through an Intent or Bundle; the
 * parcel constructor must read the fields in the order writeToParcel writes them.
 */
package nz.co.sydedex.tortanoGTI.domain.model

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class TooltipInfo(
    val title: String?,
    val description: String,
    val confirmation: String?
) : Parcelable {
    /**
     * Reads title, description and confirmation in write order; a null description fails the
     * non-null assertion.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()!!,
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(description)
        parcel.writeString(confirmation)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TooltipInfo> {
        override fun createFromParcel(parcel: Parcel): TooltipInfo {
            return TooltipInfo(parcel)
        }

        override fun newArray(size: Int): Array<TooltipInfo?> {
            return arrayOfNulls(size)
        }
    }
}
