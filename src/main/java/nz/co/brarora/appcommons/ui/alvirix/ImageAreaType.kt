/*
 * Names the two slide media kinds and their JSON spellings for Gson.
 */
package nz.co.brarora.appcommons.ui.alvirix

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
enum class ImageAreaType {
    @SerializedName("image")
    IMAGE,
    @SerializedName("lottie")
    LOTTIE
}
