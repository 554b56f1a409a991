/*
 * Groups an address with its list of property avatars and a Boolean flag, named for whether an
 * avatar is selected.
 */
package nz.co.sydedex.feature.account.propertyselector.domain.model

import androidx.annotation.Keep
import nz.co.brarora.appcommons.model.PropertyAvatar

@Keep
data class PropertyAvatarListModel(
val hasSelectedAvatar: Boolean,
val address: String,
val propertyAvatars: List<PropertyAvatar>
)
