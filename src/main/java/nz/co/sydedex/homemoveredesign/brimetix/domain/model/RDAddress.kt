/*
 * Holds one address record that Gson fills from JSON, mapping the "DPID" and "FullAddress" keys,
 * and that can be passed between Android components as a Parcelable. Only fullAddress is required;
 * every other field defaults to null or false. The parcel constructor reads values in exactly the
 * order writeToParcel writes them, so the two must always change together.
 */
package nz.co.sydedex.homemoveredesign.brimetix.domain.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class RDAddress(
    @SerializedName("DPID") val id: String? = null,
    @SerializedName("FullAddress") val fullAddress: String,
    val energyTypesSelected: List<String>? = null,
    val energyTypesAvailable: List<String>? = null,
    val isRegistryMatch: Boolean = false,
    val icpIdentifier: String? = null,
    val gasICPIdentifier: String? = null
) : Parcelable {
    /**
     * Reads fields in writeToParcel's order; a null fullAddress throws, and a missing list stays
     * null.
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
        // Parcels have no boolean slot, so the flag is stored as 1 or 0 and read back as true only
        // for 1.
        parcel.writeInt(if (isRegistryMatch) 1 else 0)
        parcel.writeString(icpIdentifier)
        parcel.writeString(gasICPIdentifier)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds this companion by the name CREATOR to rebuild instances from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<RDAddress> {
        override fun createFromParcel(parcel: Parcel): RDAddress {
            return RDAddress(parcel)
        }

        override fun newArray(size: Int): Array<RDAddress?> {
            return arrayOfNulls(size)
        }
    }
}
