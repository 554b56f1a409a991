package app.userprofile

import app.ui.util.ModelResult
import io.reactivex.Observable
import nz.co.sydedex.feature.account.profile.domain.model.UserProfile

/**
 * Saves edits of the user's profile; a success carries Unit as its model.
 */
interface EditProfileRepository {
    fun saveEntry(entry: UserProfile.EditEntry): Observable<ModelResult<Unit>>
}
