/*
 * Holds a slide's media kind and URL and lets it travel through a Parcel. The type is written as
 * its enum constant name and rebuilt with valueOf, so the Parcel constructor must read the fields
 * in the order writeToParcel writes them.
 */
package nz.co.brarora.appcommons.ui.alvirix

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class ImageArea(
    val type: ImageAreaType?,
    val url: String?
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString()?.let { ImageAreaType.valueOf(it) },
        parcel.readString()
    )

    companion object {
        @Suppress("unused")
        @JvmField
        val CREATOR = ImageAreaCreator()

        class ImageAreaCreator : Parcelable.Creator<ImageArea> {
            override fun createFromParcel(source: Parcel): ImageArea {
                return ImageArea(source)
            }

            override fun newArray(size: Int): Array<ImageArea?> = arrayOfNulls(size)
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(type?.toString())
            writeString(url)
        }
    }

    @Suppress("unused")
    override fun describeContents(): Int = 0
}
