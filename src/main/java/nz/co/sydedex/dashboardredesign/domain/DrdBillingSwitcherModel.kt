/*
 * Customer name and billing accounts, made Parcelable so the whole switcher state travels as one
 * Parcel. The list is written as a count followed by each account's own fields. The creator reads
 * the count first, then calls DrdBillingAccount.CREATOR that many times.
 */
package nz.co.sydedex.dashboardredesign.domain

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class DrdBillingSwitcherModel(
    val customerFirstName: String,
    val customerLastName: String,
    val billingAccounts: List<DrdBillingAccount>
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(customerFirstName)
        out.writeString(customerLastName)
        // The count must come before the accounts so the reader knows how many to rebuild; an
        // empty list writes just 0.
        out.writeInt(billingAccounts.size)
        for (billingAccount: DrdBillingAccount in billingAccounts) {
            billingAccount.writeToParcel(out, flags)
        }
    }

    class DrdBillingSwitcherModelCreator : Parcelable.Creator<DrdBillingSwitcherModel> {
        override fun createFromParcel(parcel: Parcel): DrdBillingSwitcherModel {
            val customerFirstName = parcel.readString()!!
            val customerLastName = parcel.readString()!!
            val billingAccountsSize = parcel.readInt()
            // The list is presized to the count read back, so a count of 0 gives an empty list.
            val billingAccounts = ArrayList<DrdBillingAccount>(billingAccountsSize)
            repeat(billingAccountsSize) {
                billingAccounts.add(DrdBillingAccount.CREATOR.createFromParcel(parcel))
            }
            return DrdBillingSwitcherModel(
                customerFirstName,
                customerLastName,
                billingAccounts
            )
        }

        override fun newArray(size: Int): Array<DrdBillingSwitcherModel?> =
            arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DrdBillingSwitcherModel> = DrdBillingSwitcherModelCreator()
    }
}
