/*
 * Carries a title, a confirmation description and a delivery success notice across an Android
 * Parcel as one object. It writes the title first, then lets each nested type write its own fields
 * into the same parcel.
 */
package nz.co.sydedex.lpg.domain.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class LpgOrderConfirmation(
    val title: String,
    val confirmation: LpgOrderConfirmationDescription,
    val orderDeliverySuccessNotice: OrderDeliverySuccessNotice
): Parcelable {
    /**
     * Must read in the same order that writeToParcel writes. Each nested creator consumes its
     * fields from the shared parcel position, so swapping them would misread the data.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        LpgOrderConfirmationDescription.CREATOR.createFromParcel(parcel),
        OrderDeliverySuccessNotice.CREATOR.createFromParcel(parcel),
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        confirmation.writeToParcel(parcel, flags)
        orderDeliverySuccessNotice.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LpgOrderConfirmation> {
        override fun createFromParcel(parcel: Parcel): LpgOrderConfirmation {
            return LpgOrderConfirmation(parcel)
        }

        override fun newArray(size: Int): Array<LpgOrderConfirmation?> {
            return arrayOfNulls(size)
        }
    }
}
