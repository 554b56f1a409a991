/*
 * Combines a remote DashboardFlows with an EiqModelMapper. Navigation and alviRix come straight
 * from the remote side, while a successful EIQ2Model is handed to the mapper before its result is
 * passed on.
 */
package app.dashboard.data

import app.dashboard7.DashboardFlows
import app.dashboard7.DashboardStreams
import app.dashboard7.EiqModelMapper
import app.ui.util.ModelResult
import io.reactivex.Observable
import nz.co.brarora.appcommons.extensions.toResult
import nz.co.brarora.appcommons.ui.alvirix.AlviRix
import nz.co.sydedex.dashboardredesign.domain.DrdNavigation
import nz.co.sydedex.dashboardredesign.domain.EIQ2Model

class DrdRepositoryImpl(private val remoteDataSource: DashboardFlows, private val localDataSource: EiqModelMapper) : DashboardStreams {
    override fun getNavigation(): Observable<ModelResult<DrdNavigation>> = remoteDataSource.getNavigation().toResult()

    override fun getAlviRix(): Observable<ModelResult<AlviRix>> = remoteDataSource.getAlviRix()

    /**
     * A successful result is emitted only after the mapper's Completable finishes; if that
     * Completable fails, the stream errors instead. Failed results skip the mapper. The model!!
     * relies on a success always carrying a model.
     */
    override fun getEiq2Model(): Observable<ModelResult<EIQ2Model>> {

        return remoteDataSource.getEiq2Model().toResult()
                .flatMap { result ->
                    if (result.isSuccess) {
                        localDataSource.map(result.model!!)
                                .andThen(Observable.just(result))
                    } else {
                        Observable.just(result)
                    }
                }
    }


}
