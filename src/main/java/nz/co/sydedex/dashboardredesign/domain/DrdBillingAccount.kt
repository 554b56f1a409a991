/*
 * Billing account value that can be passed through an Android Parcel. writeToParcel and the nested
 * creator must handle the six fields in the same order, with the Boolean stored as an Int.
 */
package nz.co.sydedex.dashboardredesign.domain

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class DrdBillingAccount(
    val id: String,
    val customerNumberText: String,
    val isSelected: Boolean,
    val name: String,
    val statusText: String,
    val iconType: String
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(customerNumberText)
        // The Boolean is written as 1 for true and 0 for false, and read back as true for any
        // non-zero value.
        out.writeInt(if (isSelected) 1 else 0)
        out.writeString(name)
        out.writeString(statusText)
        out.writeString(iconType)
    }

    class DrdBillingAccountCreator : Parcelable.Creator<DrdBillingAccount> {
        /**
         * Reads the fields in the order they were written. Each !! throws NullPointerException if
         * a string comes back null.
         */
        override fun createFromParcel(parcel: Parcel): DrdBillingAccount =
            DrdBillingAccount(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )

        override fun newArray(size: Int): Array<DrdBillingAccount?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DrdBillingAccount> = DrdBillingAccountCreator()
    }
}
