/*
 * Wraps a single title string as an immutable value with data-class equality.
 */
package nz.co.sydedex.homemoveredesign.domain.model

import androidx.annotation.Keep

@Keep
data class AlraVoRDWidget(
    val title: String
)
