/*
 * Describes a menu row by type, icons and ids; it compares by reference, not fields, since it is
 * no data class.
 */
package nz.co.sydedex.feature.account.profileenhancement.model

import androidx.annotation.Keep

@Keep
class MenuEntry(val type: String, val iconLeft: Int,
                val iconRight: Int? = null, val groupId: Int, val menuId: Int)
