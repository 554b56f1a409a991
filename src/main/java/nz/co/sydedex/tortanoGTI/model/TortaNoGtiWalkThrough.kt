/*
 * Holds a walkthrough-completed flag, two lists of image URLs and a TortaNoGtiInfo, and parcels
 * them in a fixed order: flag, first list, second list, then the nested info.
 */
package nz.co.sydedex.tortanoGTI.model

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class TortaNoGtiWalkThrough(
    val isTortaNoWalkThroughCompleted: Boolean,
    val walkThroughImageUrls: List<String>,
    val walkThroughGtiImageUrls : List<String>,
    val gtiInfo: TortaNoGtiInfo
): Parcelable {
    /**
     * Mirrors writeToParcel step by step, and the nested info reads from the current parcel
     * position, so the field order must stay in step.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt() != 0,
        parcel.createStringArrayList()!!,
        parcel.createStringArrayList()!!,
        TortaNoGtiInfo.CREATOR.createFromParcel(parcel)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The Boolean is written as 1 or 0 to match the != 0 check on read.
        parcel.writeInt(if (isTortaNoWalkThroughCompleted) 1 else 0)
        parcel.writeStringList(walkThroughImageUrls)
        parcel.writeStringList(walkThroughGtiImageUrls)
        gtiInfo.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TortaNoGtiWalkThrough> {
        override fun createFromParcel(parcel: Parcel): TortaNoGtiWalkThrough {
            return TortaNoGtiWalkThrough(parcel)
        }

        override fun newArray(size: Int): Array<TortaNoGtiWalkThrough?> {
            return arrayOfNulls(size)
        }
    }
}
