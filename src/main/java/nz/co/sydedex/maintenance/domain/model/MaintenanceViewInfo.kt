/*
 * Carries a maintenance screen's title, description, button actions, optional image URL and
 * timestamp, and implements Parcelable by hand so it can be passed through a Bundle. writeToParcel
 * emits the fields in a fixed order, and each CREATOR reads them back in that same order. The
 * action list is written as a count followed by each Action's own fields.
 */
package nz.co.sydedex.maintenance.domain.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class MaintenanceViewInfo(
    val title: String,
    val description: String,
    val buttonActions: List<Action>,
    val imgUrl: String?,
    val timestamp: String?
) : Parcelable {

    @Keep
    data class Action(
        val title: String,
        val isShown: Boolean,
        val url: String
    ) : Parcelable {
        override fun describeContents() = 0
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Action> = ActionParcelCreator()
        }

        class ActionParcelCreator : Parcelable.Creator<Action> {
            override fun createFromParcel(parcel: Parcel): Action {
                // Reads title, then isShown as an int where any non-zero value is true, then url;
                // a null string makes the !! assertion throw.
                return Action(
                    title = parcel.readString()!!,
                    isShown = parcel.readInt() != 0,
                    url = parcel.readString()!!
                )
            }

            override fun newArray(size: Int): Array<Action?> = arrayOfNulls(size)
        }


        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(title)
            parcel.writeInt(if (isShown) 1 else 0)
            parcel.writeString(url)

        }
    }

    override fun describeContents() = 0
    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<MaintenanceViewInfo> = ParcelCreator()
    }


    class ParcelCreator : Parcelable.Creator<MaintenanceViewInfo> {
        override fun createFromParcel(parcel: Parcel): MaintenanceViewInfo {
            // After title and description, reads the count and then exactly that many Actions. For
            // example, a count of 2 consumes six values before imgUrl is read.
            return MaintenanceViewInfo(
                title = parcel.readString()!!,
                description = parcel.readString()!!,
                buttonActions = parcel.readInt().let { size ->
                    List(size) { Action.CREATOR.createFromParcel(parcel) }
                },
                imgUrl = parcel.readString(),
                timestamp = parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<MaintenanceViewInfo?> = arrayOfNulls(size)

    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(description)
        // The count must come before the actions so the reader knows how many to read; an empty
        // list writes 0.
        parcel.writeInt(buttonActions.size)
        buttonActions.forEach { action ->
            action.writeToParcel(parcel, flags)
        }
        parcel.writeString(imgUrl)
        parcel.writeString(timestamp)
    }
}
