package profile.data2

import nb.b_2
import nb.l_2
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
