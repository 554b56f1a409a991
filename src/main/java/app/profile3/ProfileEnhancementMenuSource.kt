/*
 * Returns the profile enhancement MenuEntry items synchronously as a plain list.
 */
package app.profile3

import nz.co.sydedex.feature.account.profileenhancement.model.MenuEntry

interface ProfileEnhancementMenuSource {
    fun getMenuEntries(): List<MenuEntry>
}
