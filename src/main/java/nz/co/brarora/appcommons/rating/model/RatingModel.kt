/*
 * Serializable data for an app-rating prompt: an enabled flag, a title and a description.
 */
package nz.co.brarora.appcommons.rating.model

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class RatingModel(
    val isAppRatingEnabled: Boolean,
    val title: String,
    val description: String
): Serializable
