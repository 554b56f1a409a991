/*
 * Abstract presenter for the profile edit screen: saving an entry and sending the last entry
 * again.
 */
package profileedit

import app.presenter.BasePresenter
import nz.co.sydedex.feature.account.profile.domain.model.UserProfile

abstract class ProfileEditPresenter : BasePresenter<ProfileEditView>() {

    abstract fun saveEntry(entry: UserProfile.EditEntry)
    abstract fun resubmit()
}
