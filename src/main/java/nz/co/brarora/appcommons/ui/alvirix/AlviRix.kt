package nz.co.brarora.appcommons.ui.alvirix

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

/**
 * A data class to model the feature message data
 *
 * @property slides a list of slides
 * @property exitButton an [ExitButton] object describing the exit button
 */
@Keep
data class AlviRix(
        val slides: List<Slide>?,
        val exitButton: ExitButton?
) : Parcelable {

    /**
     * Slides are read through Slide's companion CREATOR and the exit button with ExitButton's
     * class loader. The order must match writeToParcel.
     */
    constructor(parcel: Parcel) : this(
        parcel.createTypedArrayList(Slide.CREATOR),
        parcel.readParcelable(ExitButton::class.java.classLoader)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(slides)
        // writeParcelable stores the class name so readParcelable can find the creator. A null
        // exitButton is read back as null.
        parcel.writeParcelable(exitButton, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AlviRix> {
        override fun createFromParcel(parcel: Parcel): AlviRix {
            return AlviRix(parcel)
        }

        override fun newArray(size: Int): Array<AlviRix?> {
            return arrayOfNulls(size)
        }
    }
}
