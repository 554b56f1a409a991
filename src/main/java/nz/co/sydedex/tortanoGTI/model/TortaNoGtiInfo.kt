/*
 * Pairs a seen flag with an info message and makes both parcelable. writeToParcel writes the flag
 * as an int and then passes the same parcel to the message to write its own fields. The private
 * constructor reads them back in that same order.
 */
package nz.co.sydedex.tortanoGTI.model

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class TortaNoGtiInfo(
    val seen: Boolean,
    val message: TortaNoGtiInfoMessage
) : Parcelable {

    /**
     * The flag must be read before the message, matching the order in writeToParcel; any nonzero
     * int means seen.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readInt() != 0,
        TortaNoGtiInfoMessage.CREATOR.createFromParcel(parcel)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (seen) 1 else 0)
        message.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TortaNoGtiInfo> {
        override fun createFromParcel(parcel: Parcel): TortaNoGtiInfo {
            return TortaNoGtiInfo(parcel)
        }

        override fun newArray(size: Int): Array<TortaNoGtiInfo?> {
            return arrayOfNulls(size)
        }
    }
}
