/*
 * Wraps a list of WhatsNew items, filled by Gson from the newFeatures JSON key and parcelled as a
 * typed list.
 */
package nz.co.brarora.newfeatures.whatsnew.domain.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class WhatsNewList constructor(
    @field:SerializedName("newFeatures")
    val whatsNewList: ArrayList<WhatsNew> = arrayListOf()
) : Parcelable {
  /**
   * createTypedArrayList rebuilds each item with the WhatsNew CREATOR companion; !! throws if the
   * parcel held a null list.
   */
  constructor(parcel: Parcel) : this(
      parcel.createTypedArrayList(WhatsNew)!!) {
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeTypedList(whatsNewList)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<WhatsNewList> {
    override fun createFromParcel(parcel: Parcel): WhatsNewList {
      return WhatsNewList(parcel)
    }

    override fun newArray(size: Int): Array<WhatsNewList?> {
      return arrayOfNulls(size)
    }
  }
}
