package nz.co.brarora.appcommons.ui.alvirix

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

/**
 * A data class to model the exit button data provided within a [AlviRix]
 *
 * @property target the target of the exit button
 * @property action the action the exit button performs
 * @property title the title that will be shown on the button
 *
 */
@Keep
data class ExitButton(
    val target: ExitButtonTarget?,
    val action: ExitButtonAction?,
    val title: String?
) : Parcelable {

    /**
     * valueOf throws IllegalArgumentException for a name that matches no constant, so renaming a
     * constant breaks reading parcels written under the former name. Read order must match
     * writeToParcel.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()?.let { ExitButtonTarget.valueOf(it) },
        parcel.readString()?.let { ExitButtonAction.valueOf(it) },
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Enum values are written by name; null is kept as null
        parcel.writeString(target?.toString())
        // Target, action, then title: this order is what the parcel constructor expects.
        parcel.writeString(action?.toString())
        parcel.writeString(title)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ExitButton> {
        override fun createFromParcel(parcel: Parcel): ExitButton {
            return ExitButton(parcel)
        }

        override fun newArray(size: Int): Array<ExitButton?> {
            return arrayOfNulls(size)
        }
    }
}
