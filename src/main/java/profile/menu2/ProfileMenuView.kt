/*
 * View contract through which the presenter pushes the header response and the filtered entries to
 * the screen.
 */
package profile.menu2

import app.presenter.PresenterView
import nz.co.sydedex.feature.account.profile.api.model.ProfileMenuResponse
import nz.co.sydedex.feature.account.profile.domain.model.ProfileMenuEntryViewModel

interface ProfileMenuView : PresenterView {

    fun showProfileMenu(drdProfileMenu: ProfileMenuResponse?, entryList: List<ProfileMenuEntryViewModel>)
}
