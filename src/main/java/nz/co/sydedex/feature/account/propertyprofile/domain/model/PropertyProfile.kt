/*
 * Holds the single button label of a property profile; @Keep stops shrinking tools removing or
 * renaming it.
 */
package nz.co.sydedex.feature.account.propertyprofile.domain.model

import androidx.annotation.Keep

@Keep
data class PropertyProfile(
val buttonText: String
)
