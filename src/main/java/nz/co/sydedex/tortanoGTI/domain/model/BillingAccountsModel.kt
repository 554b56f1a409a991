/*
 * Holds a billing account id and its sites, and writes them to and rebuilds them from a Parcel.
 * Each site is handled by BillingAccountSitesModel's own writer and CREATOR. The fields go out as
 * id, site count, then each site. createFromParcel must read them back in that same order, because
 * every nested site consumes its own fields from the same parcel.
 */
package nz.co.sydedex.tortanoGTI.domain.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class BillingAccountsModel(
    val id: String,
    val billingAccountSites: List<BillingAccountSitesModel>
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BillingAccountsModel> = object : Parcelable.Creator<BillingAccountsModel> {
            override fun createFromParcel(parcel: Parcel): BillingAccountsModel {
                val id = parcel.readString()
                val count = parcel.readInt()
                val billingAccountSites = ArrayList<BillingAccountSitesModel>(count)
                for (i in 0 until count) {
                    billingAccountSites.add(BillingAccountSitesModel.CREATOR.createFromParcel(parcel))
                }
                // id!! throws NullPointerException if readString returned null.
                return BillingAccountsModel(id!!, billingAccountSites)
            }

            override fun newArray(size: Int) = arrayOfNulls<BillingAccountsModel?>(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        writeInt(billingAccountSites.size)
        billingAccountSites.forEach {
            it.writeToParcel(dest, flags)
        }
    }
}
