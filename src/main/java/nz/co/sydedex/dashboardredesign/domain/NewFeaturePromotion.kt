/*
 * Describes a feature promotion by id, with an optional tooltip and a highlight flag, and writes
 * it to a parcel by hand. The nullable tooltip sits behind a 0/1 presence marker. CREATOR reads
 * the id, then the marker, then the tooltip only when the marker is non-zero, and then the flag.
 */
package nz.co.sydedex.dashboardredesign.domain

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class NewFeaturePromotion(
    val promoId: String,
    val tooltip: Tooltip?,
    val isHighlighted: Boolean,
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(promoId)
        // Without this marker, a missing tooltip would leave the reader unable to tell where the
        // highlight int begins.
        if (tooltip == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            tooltip.writeToParcel(dest, flags)
        }
        dest.writeInt(if(isHighlighted) 1 else 0)
    }

    companion object {
        @Suppress("DEPRECATION")
        @JvmField
        val CREATOR: Parcelable.Creator<NewFeaturePromotion> = object : Parcelable.Creator<NewFeaturePromotion> {
            override fun createFromParcel(source: Parcel): NewFeaturePromotion {
                val id = source.readString()
                val createTooltip = source.readInt()
                val tooltip = if (createTooltip == 0) {
                    null
                } else {
                    // The tooltip is decoded through the creator that kotlinx.parcelize looks up,
                    // so its layout must match what Tooltip.writeToParcel wrote.
                    kotlinx.parcelize.parcelableCreator<Tooltip>().createFromParcel(source)
                }
                val highlighted = source.readInt() != 0
                return NewFeaturePromotion(id!!, tooltip, highlighted)
            }

            override fun newArray(size: Int): Array<NewFeaturePromotion?> {
                return arrayOfNulls(size)
            }
        }
    }
}
