/*
 * Holds one address record read by Gson from the JSON keys DPID and FullAddress, and passes it
 * between Android components as a Parcelable. writeToParcel and createFromParcel must keep the
 * same field order.
 */
package nz.co.sydedex.homemovev2.brimetix.domain.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Address(
    @SerializedName("DPID") val id: String?=null,
    @SerializedName("FullAddress") val fullAddress: String,
    val energyTypesSelected: List<String> ?= null,
    val energyTypesAvailable: List<String> ?= null,
    val isRegistryMatch: Boolean=false,
    val icpIdentifier: String? = null,
    val gasICPIdentifier: String?= null
): Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(fullAddress)
        parcel.writeStringList(energyTypesSelected)
        parcel.writeStringList(energyTypesAvailable)
        // A Boolean is sent as an Int: true writes 1, and any non-zero value reads back as true.
        parcel.writeInt(if (isRegistryMatch) 1 else 0)
        parcel.writeString(icpIdentifier)
        parcel.writeString(gasICPIdentifier)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Address> {
        override fun createFromParcel(parcel: Parcel): Address  {
            // Reads fields in exactly the order writeToParcel wrote them. fullAddress is asserted
            // non-null, so a null there throws.
            return Address(
                parcel.readString(), parcel.readString()!!,
                parcel.createStringArrayList(),
                parcel.createStringArrayList(),
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<Address?> {
            return arrayOfNulls(size)
        }
    }

}
