/*
 * Wraps the eligible billing accounts so the whole account, site and supply-point tree can travel
 * in a Parcel. Writing stores the account count and then each account. Reading takes the count
 * first and rebuilds that many accounts through BillingAccountsModel.CREATOR, which in turn reads
 * each account's sites.
 */
package nz.co.sydedex.tortanoGTI.domain.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class EligibleAccounts(
    val billingAccounts: List<BillingAccountsModel>
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EligibleAccounts> = object : Parcelable.Creator<EligibleAccounts> {
            override fun createFromParcel(parcel: Parcel): EligibleAccounts {
                val count = parcel.readInt()
                val billingAccounts = ArrayList<BillingAccountsModel>(count)
                for (i in 0 until count) {
                    billingAccounts.add(BillingAccountsModel.CREATOR.createFromParcel(parcel))
                }
                return EligibleAccounts(billingAccounts)
            }

            override fun newArray(size: Int) = arrayOfNulls<EligibleAccounts?>(size)
        }
    }

    /**
     * Returning 0 declares that this parcel holds no special contents, such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(billingAccounts.size)
        billingAccounts.forEach {
            it.writeToParcel(dest, flags)
        }
    }
}
