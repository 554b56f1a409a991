/*
 * Declares local reading and saving of the address-not-found in-touch message. Saving reports only
 * completion, while reading returns a ModelResult stream.
 */
package profile.data2

import io.reactivex.Completable
import io.reactivex.Observable
import app.ui.util.ModelResult
import nz.co.sydedex.feature.account.profileenhancement.model.AddressNotFoundMessage

interface LocalProfileRepository {
    fun getInTouchMessage(): Observable<ModelResult<AddressNotFoundMessage>>
    fun saveInTouchMessage(message: AddressNotFoundMessage): Completable
}
