package nz.co.sydedex.tortanoGTI.model

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

/**
 * Booking for a property.
 *
 * @param startDateTime date and time that booking starts
 * @param endDateTime date and time that booking ends
 * @param icp ICP of property
 * @param address property address
 * @param id booking id
 * @param nickname property nickname
 * @param duration booking duration
 * @param day full day of when booking starts
 * @param shortDay shortened day of when booking starts
 * @param date date of when booking starts
 * @param startTime time of when booking starts
 * @param endTime time of when booking ends
 * @param isInProgress whether booking is currently in progress
 * @param isCompleted whether booking period has ended
 */
@Keep
data class TortaNoGtiBooking(
    val id: String,
    val icp: String,
    val address: String,
    val nickname: String,
    val startTime: String,
    val endTime: String,
    val startDateTime: String,
    val endDateTime: String,
    val day: String,
    val shortDay: String,
    val date: String,
    val duration: Int,
    val isInProgress: Boolean,
    val isCompleted: Boolean
) : Parcelable {

    /**
     * Reads fields in exactly the order writeToParcel writes them. Reordering either side shifts
     * every later field, and `!!` throws if a string field comes back null.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readInt() != 0,
        parcel.readInt() != 0
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(icp)
        parcel.writeString(address)
        parcel.writeString(nickname)
        parcel.writeString(startTime)
        parcel.writeString(endTime)
        parcel.writeString(startDateTime)
        parcel.writeString(endDateTime)
        parcel.writeString(day)
        parcel.writeString(shortDay)
        parcel.writeString(date)
        parcel.writeInt(duration)
        // Booleans travel as 1 or 0 ints, and the reader treats any non-zero value as true.
        parcel.writeInt(if (isInProgress) 1 else 0)
        parcel.writeInt(if (isCompleted) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up the creator through a static field named CREATOR, so this companion name
     * must stay.
     */
    companion object CREATOR : Parcelable.Creator<TortaNoGtiBooking> {
        override fun createFromParcel(parcel: Parcel): TortaNoGtiBooking {
            return TortaNoGtiBooking(parcel)
        }

        override fun newArray(size: Int): Array<TortaNoGtiBooking?> {
            return arrayOfNulls(size)
        }
    }
}
