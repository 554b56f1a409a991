/*
 * Holds one billing-account site, with its address and supply points, and writes it to and
 * rebuilds it from a Parcel. writeToParcel and CREATOR must handle the fields in the same order:
 * id, address, the supply-point count, then each supply point. Any mismatch makes later reads pick
 * up the wrong bytes.
 */
package nz.co.sydedex.tortanoGTI.domain.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class BillingAccountSitesModel(
    val id: String,
    val address: String,
    val supplyPoints: List<SupplyPointsModel>
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BillingAccountSitesModel> = object : Parcelable.Creator<BillingAccountSitesModel> {
            override fun createFromParcel(parcel: Parcel): BillingAccountSitesModel {
                val id = parcel.readString()
                val address = parcel.readString()
                // The count written by writeToParcel says how many nested supply points follow. A
                // count of zero gives an empty list.
                val count = parcel.readInt()
                val supplyPoints = ArrayList<SupplyPointsModel>(count)
                for (i in 0 until count) {
                    supplyPoints.add(SupplyPointsModel.CREATOR.createFromParcel(parcel))
                }
                // The !! operators throw if readString returned null for id or address.
                return BillingAccountSitesModel(id!!, address!!, supplyPoints)
            }

            override fun newArray(size: Int) = arrayOfNulls<BillingAccountSitesModel?>(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        writeString(address)
        writeInt(supplyPoints.size)
        supplyPoints.forEach {
            it.writeToParcel(dest, flags)
        }
    }
}
