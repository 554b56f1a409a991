package app.feature.whatsnew

import app.core.failure.BillFailure
import app.core.network.Result
import nb.l_2
import nz.co.brarora.newfeatures.whatsnew.domain.model.WhatsNewList

internal class WhatsNewRepositoryImpl(
    private val localDataSource: WhatsNewCache,
    private val remoteDataSource: WhatsNewRemoteSource
) :
    WhatsNewRepository {

    override fun markNewFeaturesSeen(): nb.b_2 {
        return remoteDataSource.markNewFeaturesSeen()
    }

    /**
     * The local cache is checked first. A cached Success gives nb.l_2.v() instead of the list, and
     * every other value that reaches the when falls through to the remote source.
     */
    override fun loadWhatsNew(): nb.l_2<Result<WhatsNewList, BillFailure>> {
        return localDataSource.loadWhatsNew()
            .q0(l_2.v())
            .B {
                when (it) {
                    is Result.Success -> nb.l_2.v()
                    else -> loadRemoteAndCache()
                }
            }
    }

    /**
     * Only a Success is saved into the cache. A Failure is passed on and leaves the cache
     * untouched.
     */
    private fun loadRemoteAndCache(): nb.l_2<Result<WhatsNewList, BillFailure>> {
        return remoteDataSource.loadWhatsNew()
            .s {
                if (it is Result.Success) {
                    // The save is started inside s, and the remote Result is passed on whatever
                    // the save does.
                    localDataSource
                        .saveWhatsNew(it.result)
                        .t()
                }
            }
    }
}
