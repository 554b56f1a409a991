/*
 * Returns the profile MenuEntry items synchronously as a plain list.
 */
package app.profile3

import nz.co.sydedex.feature.account.profile.domain.model.MenuEntry

interface ProfileMenuSource {
    fun getMenuEntries(): List<MenuEntry>
}
