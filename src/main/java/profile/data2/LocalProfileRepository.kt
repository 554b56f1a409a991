package profile.data2

import io.reactivex.Completable as b_2
import io.reactivex.Observable as l_2
import app.ui.util.ModelResult
import nz.co.sydedex.feature.account.profileenhancement.model.AddressNotFoundMessage

/**
 * Holds the message shown when an address cannot be found, kept apart from the remote profile
 * calls.
 */
interface LocalProfileRepository {
    fun getInTouchMessage(): l_2<ModelResult<AddressNotFoundMessage>>
    fun saveInTouchMessage(message: AddressNotFoundMessage): b_2
}
