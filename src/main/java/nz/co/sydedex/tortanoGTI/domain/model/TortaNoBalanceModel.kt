/*
 * Wraps an available balance as a single Int and parcels it by writing and reading that one value.
 * describeContents returns 0 because the parcel holds no special objects.
 */
package nz.co.sydedex.tortanoGTI.domain.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class TortaNoBalanceModel(
    val availableBalance: Int
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(availableBalance)
    }

    companion object CREATOR : Parcelable.Creator<TortaNoBalanceModel> {
        override fun createFromParcel(parcel: Parcel): TortaNoBalanceModel {
            return TortaNoBalanceModel(
                availableBalance = parcel.readInt()
            )
        }

        /**
         * Returns an array of nulls for the caller to fill.
         */
        override fun newArray(size: Int): Array<TortaNoBalanceModel?> {
            return arrayOfNulls(size)
        }
    }
}
