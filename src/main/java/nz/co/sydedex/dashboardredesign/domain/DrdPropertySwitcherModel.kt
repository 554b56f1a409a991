/*
 * Groups a billing account id with its property entries and writes them to a parcel by hand. The
 * list is written as a count followed by each entry in its own DrdPropertyList layout. CREATOR
 * reads the count first and then decodes that many entries, so both sides must keep the same
 * order.
 */
package nz.co.sydedex.dashboardredesign.domain

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class DrdPropertySwitcherModel(
    val billingAccountId: String,
    val propertyList: List<DrdPropertyList>
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(billingAccountId)
        // The size goes ahead of the entries so the reader knows how many to decode, and an empty
        // list writes only 0.
        dest.writeInt(propertyList.size)
        for (property in propertyList) {
            // Each entry is written inline rather than through writeParcelable, so no class name
            // is stored and reading must call DrdPropertyList.CREATOR directly.
            property.writeToParcel(dest, flags)
        }
    }

    companion object {
        @Suppress("DEPRECATION")
        @JvmField
        val CREATOR: Parcelable.Creator<DrdPropertySwitcherModel> = object : Parcelable.Creator<DrdPropertySwitcherModel> {
            override fun createFromParcel(source: Parcel): DrdPropertySwitcherModel {
                val accountId = source.readString()!!
                val propertyCount = source.readInt()
                // For a count of 3 the list is sized to 3, and the loop decodes three entries one
                // after another from the parcel.
                val propertyList = ArrayList<DrdPropertyList>(propertyCount).apply {
                    for (i in 0 until propertyCount) {
                        add(DrdPropertyList.CREATOR.createFromParcel(source))
                    }
                }
                return DrdPropertySwitcherModel(accountId, propertyList)
            }

            override fun newArray(size: Int): Array<DrdPropertySwitcherModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
