/*
 * Holds one address suggestion or registry site and carries it between screens as a Parcelable;
 * Gson maps the DPID and FullAddress JSON keys onto id and fullAddress. The Parcel constructor
 * reads fields in exactly the order writeToParcel writes them, and CREATOR is the entry point
 * Android uses to rebuild instances.
 */
package nz.co.sydedex.alravo.brimetix.domain.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Address(
    @SerializedName("DPID") val id: String? = null,
    @SerializedName("FullAddress") val fullAddress: String,
    val energyTypesSelected: List<String>? = null,
    val energyTypesAvailable: List<String>? = null,
    val isRegistryMatch: Boolean = false,
    val icpIdentifier: String? = null,
    val gasICPIdentifier: String? = null
) : Parcelable {
    /**
     * Reads must mirror writeToParcel's order; fullAddress is asserted non-null, and the boolean
     * comes back true only when the stored int is 1.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()!!,
        parcel.readArrayList(String::class.java.classLoader) as? ArrayList<String>,
        parcel.readArrayList(String::class.java.classLoader) as? ArrayList<String>,
        parcel.readInt() == 1,
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(fullAddress)
        parcel.writeList(energyTypesSelected)
        parcel.writeList(energyTypesAvailable)
        parcel.writeInt(if (isRegistryMatch) 1 else 0)
        parcel.writeString(icpIdentifier)
        parcel.writeString(gasICPIdentifier)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Address> {
        override fun createFromParcel(parcel: Parcel): Address {
            return Address(parcel)
        }

        override fun newArray(size: Int): Array<Address?> {
            return arrayOfNulls(size)
        }
    }
}
