/*
 * Bundles a loyalty account id with its billing accounts and parcels them by hand: first the id,
 * then the list size, then each account, written by its own writeToParcel and read back through
 * BillingAccountsModel.CREATOR.
 */
package nz.co.sydedex.tortanoGTI.domain.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class TortaNoAccountsModel(
    val loyaltyAccountId: String,
    val billingAccounts: List<BillingAccountsModel>
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(loyaltyAccountId)
        // The size goes first so createFromParcel knows how many accounts to read; an empty list
        // writes 0 and reads back as empty.
        parcel.writeInt(billingAccounts.size)
        billingAccounts.forEach { it.writeToParcel(parcel, flags) }
    }

    companion object CREATOR : Parcelable.Creator<TortaNoAccountsModel> {
        override fun createFromParcel(parcel: Parcel): TortaNoAccountsModel {
            val loyaltyAccountId = parcel.readString()!!
            val size = parcel.readInt()
            val billingAccounts = ArrayList<BillingAccountsModel>(size)
            for (i in 0 until size) {
                billingAccounts.add(BillingAccountsModel.CREATOR.createFromParcel(parcel))
            }
            return TortaNoAccountsModel(loyaltyAccountId, billingAccounts)
        }

        override fun newArray(size: Int): Array<TortaNoAccountsModel?> {
            return arrayOfNulls(size)
        }
    }
}
