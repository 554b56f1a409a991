package nz.co.brarora.appcommons.ui.alvirix

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as JsonKey

/**
 * The action the exit button should perform
 */
@Keep
enum class ExitButtonAction {

    /** Navigates to the [ExitButtonTarget] */
    @JsonKey("navigation")
    NAVIGATION,

    /** Dismisses */
    @JsonKey("dismiss")
    DISMISS

}
