/*
 * Bundles an address and button name strings with an optional avatar, profile and nickname, where
 * null marks each missing optional value.
 */
package nz.co.sydedex.feature.account.propertyprofile.domain.model

import androidx.annotation.Keep
import nz.co.brarora.appcommons.model.PropertyAvatar

@Keep
data class PropertyProfileModel(
val address: String,
val propertyAvatar: PropertyAvatar?,
val propertyProfile: PropertyProfile?,
val buttons: List<String>,
val nickname: String?
)
