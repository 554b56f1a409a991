/*
 * Names the exit button targets; Gson maps each by its JsonKey, while parcels store the constant
 * name.
 */
package nz.co.brarora.appcommons.ui.alvirix

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as JsonKey

/**
 * The target of an [ExitButton]
 */
@Keep
enum class ExitButtonTarget {
    @JsonKey("dashboard")
    DASHBOARD,
    @JsonKey("propertyAvatar")
    PROPERTYAVATAR
}
