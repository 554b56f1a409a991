/*
 * Sends site calls to the remote and local sources. A profile update saves each remote result
 * locally and then announces it on a subject that searchEvents exposes.
 */
package site.selection

import errors.ApiError
import app.ui.util.ModelResult
import io.reactivex.Completable
import io.reactivex.Observable
import siteselection.SelectedSite
import siteselection.SiteSelectionModel

class SiteRepositoryImpl(
    private val localDataSource: SiteLocalDataSource,
    private val remoteDataSource: SiteRemoteDataSource
) : SiteRepository {

    /**
     * This subject keeps no replay, so searchEvents subscribers see only refreshes sent after they
     * subscribe.
     */
    private val refreshSubject = io.reactivex.subjects.PublishSubject.create<Unit>()

    @Synchronized
    override fun updateProfile(siteId: String, billingAccountId: String): Observable<ModelResult<Unit>> {

        val remoteCall = remoteDataSource.updateProfile(siteId, billingAccountId)

        val saved = remoteCall.flatMap {
            // Each remote result waits for the local save to complete, then passes through
            // unchanged.
            saveSite(siteId, billingAccountId).andThen(io.reactivex.Observable.just(it))
        }

        // The refresh is sent only after the save completes, so a listener that reads sites sees
        // the new choice.
        return saved.doOnNext {
            emitRefresh()
        }
    }

    override fun loadSiteSelections(): Observable<ModelResult<SiteSelectionModel>> {
        // If the remote stream completes with no item, it becomes one result with no model and an
        // EmptyData error.
        return remoteDataSource.loadSiteSelections().switchIfEmpty(
            io.reactivex.Observable.just(ModelResult(null, ApiError.EmptyData))
        )
    }

    override val sites: Observable<SelectedSite>
        get() = localDataSource.sites

    override fun saveSite(siteId: String, billingAccountId: String): Completable = localDataSource.saveSite(siteId, billingAccountId)

    override fun searchEvents(): Observable<Unit> = refreshSubject

    private fun emitRefresh() {
        refreshSubject.onNext(Unit)
    }
}
