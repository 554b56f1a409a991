/*
 * Groups a slide's image, title and description areas and makes the slide parcelable by nesting
 * each area's own parcel data. writeToParcel and the Parcel constructor must keep the same image,
 * title, description order, because readParcelable reads the areas back in sequence using each
 * class's loader.
 */
package nz.co.brarora.appcommons.ui.alvirix

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class Slide(
    val imageArea: ImageArea?,
    val titleArea: TitleArea?,
    val descriptionArea: DescriptionArea?
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(ImageArea::class.java.classLoader),
        parcel.readParcelable(
            TitleArea::class.java.classLoader
        ),
        parcel.readParcelable(
            DescriptionArea::class.java.classLoader
        )
    )

    companion object {
        @Suppress("unused")
        @JvmField
        val CREATOR = SlideCreator()

        class SlideCreator : Parcelable.Creator<Slide> {
            override fun createFromParcel(source: Parcel): Slide {
                return Slide(source)
            }

            override fun newArray(size: Int): Array<Slide?> = arrayOfNulls(size)
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            // Null areas are written as null entries and come back as null fields.
            writeParcelable(imageArea, flags)
            writeParcelable(titleArea, flags)
            writeParcelable(descriptionArea, flags)
        }
    }

    @Suppress("unused")
    override fun describeContents(): Int = 0
}
