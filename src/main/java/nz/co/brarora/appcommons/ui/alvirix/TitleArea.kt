/*
 * Wraps an optional title in a Parcelable so it can be passed through Bundles and Intents; CREATOR
 * rebuilds it via the Parcel constructor.
 */
package nz.co.brarora.appcommons.ui.alvirix

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class TitleArea(val title: String?) : Parcelable {
    /**
     * Reads back the single nullable string that writeToParcel wrote, so a null title survives the
     * round trip.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TitleArea> = object : Parcelable.Creator<TitleArea> {
            override fun createFromParcel(parcel: Parcel): TitleArea {
                return TitleArea(parcel)
            }

            override fun newArray(size: Int): Array<TitleArea?> {
                return arrayOfNulls(size)
            }
        }
    }

}
