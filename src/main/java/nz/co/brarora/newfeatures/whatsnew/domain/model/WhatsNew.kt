/*
 * Holds one item's title, description, image URL and optional action label and URL, and writes
 * them to and reads them from a Parcel.
 */
package nz.co.brarora.newfeatures.whatsnew.domain.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class WhatsNew constructor(
    val title: String,
    val description: String,
    val imageUrl: String,
    val actionLabel: String? = "",
    val actionUrl: String? = ""
) : Parcelable {
  /**
   * Reads in the same order writeToParcel writes; the first three values must be non-null or !!
   * throws, while the action fields may come back null.
   */
  constructor(parcel: Parcel) : this(
      parcel.readString()!!,
      parcel.readString()!!,
      parcel.readString()!!,
      parcel.readString(),
      parcel.readString()) {
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(title)
    parcel.writeString(description)
    parcel.writeString(imageUrl)
    parcel.writeString(actionLabel)
    parcel.writeString(actionUrl)
  }

  override fun describeContents(): Int {
    return 0
  }

  /**
   * Named CREATOR so the Android framework can find it when unparcelling.
   */
  companion object CREATOR : Parcelable.Creator<WhatsNew> {
    override fun createFromParcel(parcel: Parcel): WhatsNew {
      return WhatsNew(parcel)
    }

    override fun newArray(size: Int): Array<WhatsNew?> {
      return arrayOfNulls(size)
    }
  }
}
