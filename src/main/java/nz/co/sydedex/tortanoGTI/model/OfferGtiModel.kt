/*
 * Bundles an offer's text and date strings with its loyalty account and loyalty offer so the whole
 * object graph can cross an Android Parcel. writeToParcel writes the account first, then six
 * strings, then the loyalty offer, and the nested creator reads them back in that exact sequence.
 * Reordering either side misaligns every later field.
 */
package nz.co.sydedex.tortanoGTI.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class OfferGtiModel(
    val loyaltyAccount: LoyaltyAccountGtiModel,
    val code: String,
    val name: String,
    val description: String,
    val heading: String,
    val effectiveFromDate: String,
    val effectiveEndDate: String,
    val loyaltyOffer: LoyaltyOfferGtiModel
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Nested models are written inline with no null marker, so the creator must call their
        // CREATOR at this same position.
        loyaltyAccount.writeToParcel(parcel, flags)
        parcel.writeString(code)
        parcel.writeString(name)
        parcel.writeString(description)
        parcel.writeString(heading)
        parcel.writeString(effectiveFromDate)
        parcel.writeString(effectiveEndDate)
        loyaltyOffer.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OfferGtiModel> = OfferParcelCreator()

    }

    class OfferParcelCreator : Parcelable.Creator<OfferGtiModel> {
        override fun createFromParcel(parcel: Parcel): OfferGtiModel {
            return OfferGtiModel(
                LoyaltyAccountGtiModel.CREATOR.createFromParcel(parcel),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                LoyaltyOfferGtiModel.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<OfferGtiModel?> {
            return arrayOfNulls(size)

        }
    }
}
