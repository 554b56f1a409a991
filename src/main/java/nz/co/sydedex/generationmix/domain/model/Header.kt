package nz.co.sydedex.generationmix.domain.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Represents a title and description header used in the app's UI.
 *
 * @property title The title of the header.
 * @property description The description or subtitle of the header.
 */
@Keep
data class Header(
    @SerializedName("title")
    val title: String,
    @SerializedName("description")
    val description: String
)
