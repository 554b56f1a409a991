package app.feature.whatsnew

import app.core.failure.BillFailure
import app.core.network.Result
import io.reactivex.Observable
import nz.co.brarora.newfeatures.whatsnew.domain.model.WhatsNewList

class WhatsNewRepositoryImpl(
    private val localDataSource: WhatsNewCache,
    private val remoteDataSource: WhatsNewRemoteSource
) :
    WhatsNewRepository {

    override fun markNewFeaturesSeen(): io.reactivex.Completable {
        return remoteDataSource.markNewFeaturesSeen()
    }

    /**
     * The local cache is checked first. A cached Success gives Observable.empty() instead of the list, and
     * every other value that reaches the when falls through to the remote source.
     */
    override fun loadWhatsNew(): io.reactivex.Observable<Result<WhatsNewList, BillFailure>> {
        return localDataSource.loadWhatsNew()
            .switchIfEmpty(Observable.empty())
            .flatMap {
                when (it) {
                    is Result.Success -> io.reactivex.Observable.empty()
                    else -> loadRemoteAndCache()
                }
            }
    }

    /**
     * Only a Success is saved into the cache. A Failure is passed on and leaves the cache
     * untouched.
     */
    private fun loadRemoteAndCache(): io.reactivex.Observable<Result<WhatsNewList, BillFailure>> {
        return remoteDataSource.loadWhatsNew()
            .doOnNext {
                if (it is Result.Success) {
                    // The save is started inside doOnNext, and the remote Result is passed on whatever
                    // the save does.
                    localDataSource
                        .saveWhatsNew(it.result)
                        .subscribe({}, {})
                }
            }
    }
}
