/*
 * Stores and reads the in-touch message in a keyed cache, using the same fixed key for both calls
 * so they address the same entry.
 */
package profile.data2

import io.reactivex.Completable
import io.reactivex.Observable
import app.ui.util.ModelResult
import cache.KeyedCache
import nz.co.sydedex.feature.account.profileenhancement.model.AddressNotFoundMessage

class CachedProfileRepository(
        private val cache: KeyedCache<String, Any>
) : LocalProfileRepository {

    override fun getInTouchMessage(): Observable<ModelResult<AddressNotFoundMessage>> {
        return cache.get("getInTouchMessage")
                .map { toMessage(it) }
                .toObservable()
    }

    override fun saveInTouchMessage(message: AddressNotFoundMessage): Completable {
        return cache.put("getInTouchMessage", message)
    }

    /**
     * This is an unchecked cast, so any other type stored under that key makes the stream fail
     * with ClassCastException.
     */
    private fun toMessage(it: Any) = ModelResult(it as AddressNotFoundMessage, null)

    companion object
}
