/*
 * Carries one loyalty offer's acceptance state and flattens it into an Android Parcel field by
 * field. The nested creator rebuilds it by reading the same fields back in the same order, so the
 * write and read lists must change together.
 */
package nz.co.sydedex.tortanoGTI.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class LoyaltyOfferGtiModel(
    val guid: String,
    val amount: Int,
    val accepted: Boolean,
    val acceptedDate: String?,
    val nameAfterAcceptance: String,
    val descriptionAfterAcceptance: String
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(guid)
        parcel.writeInt(amount)
        // The Boolean travels as an int, 1 for true and 0 for false; reading treats any nonzero
        // value as true.
        parcel.writeInt(if(accepted) 1 else 0)
        parcel.writeString(acceptedDate)
        parcel.writeString(nameAfterAcceptance)
        parcel.writeString(descriptionAfterAcceptance)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LoyaltyOfferGtiModel> = LoyaltyOfferParcelCreator()

    }

    class LoyaltyOfferParcelCreator : Parcelable.Creator<LoyaltyOfferGtiModel> {
        override fun createFromParcel(parcel: Parcel): LoyaltyOfferGtiModel {
            // Reads must mirror the order in writeToParcel; a null for any non-null string throws
            // from the !! operator.
            return LoyaltyOfferGtiModel(
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<LoyaltyOfferGtiModel?> {
            return arrayOfNulls(size)

        }
    }
}
