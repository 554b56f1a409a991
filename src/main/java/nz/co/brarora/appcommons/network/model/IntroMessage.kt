/*
 * Holds the texts for an intro prompt; noButton and icon may be null, and showByDefault defaults
 * to true.
 */
package nz.co.brarora.appcommons.network.model

import androidx.annotation.Keep

@Keep
data class IntroMessage(
    val title: String,
    val description: String,
    val yesButton: String,
    val noButton: String?,
    val icon: String? = null,
    val showByDefault: Boolean = true
)
