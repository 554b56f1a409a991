/*
 * Menu item with a title, which defaults to empty; as a data class it compares by value.
 */
package nz.co.sydedex.feature.account.profile.domain.model

import androidx.annotation.Keep

@Keep
data class ProfileMenuEntryViewModel(
    val type: String,
    val title: String = "",
    val iconLeft: Int,
    val iconRight: Int? = null,
    val groupId: Int,
    val menuId: Int
)
