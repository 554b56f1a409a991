package lpg.feature

import logging.Logger
import lpgdata.LpgLocalDataSource as LpgHistoryLocalSource
import lpgwidget.LpgWidgetProvider as LpgHistoryRemoteSource
import io.reactivex.Observable

class LpgHistoryRepository(
    private val remoteDataSource: LpgHistoryRemoteSource,
    private val localDataSource: LpgHistoryLocalSource
) : LpgHistoryFlagSource {

    /**
     * The local flag is read first. The remote chain is the switchIfEmpty fallback, and its
     * logging treats it as the path for an empty local value.
     */
    override fun fetchFlag(): Observable<Boolean> {
        Logger.log("LpgHistory:: getLpgHistoryFlag")
        return localDataSource
            .getLpgHistoryFlag()
            .switchIfEmpty(fetchRemoteFlag())
    }

    private fun fetchRemoteFlag(): Observable<Boolean> {
        Logger.log("LpgHistory:: Local value empty")
        return remoteDataSource
            .getLpgWidget()
            .toObservable()
            .flatMap(LpgHistoryResultMapper)
    }
}
