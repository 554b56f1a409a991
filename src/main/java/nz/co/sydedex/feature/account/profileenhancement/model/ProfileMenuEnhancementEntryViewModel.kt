/*
 * Describes a menu row whose icon ids are lint-checked as drawable resources; title defaults to
 * empty, iconRight to null, and equality compares all six fields.
 */
package nz.co.sydedex.feature.account.profileenhancement.model

import androidx.annotation.DrawableRes
import androidx.annotation.Keep

@Keep
data class ProfileMenuEnhancementEntryViewModel(val type: String,
                                                val title: String = "", @DrawableRes val iconLeft: Int,
                                                @DrawableRes val iconRight: Int? = null, val groupId: Int, val menuId: Int)
