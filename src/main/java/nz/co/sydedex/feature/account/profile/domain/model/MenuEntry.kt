/*
 * Menu item holder; it is not a data class, so equality is by identity.
 */
package nz.co.sydedex.feature.account.profile.domain.model

import androidx.annotation.Keep

@Keep
class MenuEntry(
    val type: String,
    val iconLeft: Int,
    val iconRight: Int? = null,
    val groupId: Int,
    val menuId: Int
) {
}
