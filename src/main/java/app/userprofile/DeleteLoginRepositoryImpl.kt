package app.userprofile

import app.apicache.ApiCache
import app.core.network.ApiService
import app.ui.util.ModelResult
import io.reactivex.Observable
import nz.co.brarora.appcommons.extensions.toResult

/**
 * Deletes the login, then drops every cached API answer, since they belong to the deleted user.
 */
class DeleteLoginRepositoryImpl(
    private val apiService: ApiService,
    private val apiCache: ApiCache,
    private val deleteLoginApi: DeleteLoginApi
) : DeleteLoginRepository {

    override fun deleteLogin(): Observable<ModelResult<Unit>> =
        deleteLoginApi.deleteLogin()
            .andThen(apiCache.clear())
            .toResult()
}
