/*
 * Wraps a single title in an immutable value that code shrinking keeps.
 */
package nz.co.sydedex.homemovev2.domain.model

import androidx.annotation.Keep

@Keep
data class AlraVoV2Widget(
    val title: String
)
