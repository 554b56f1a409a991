package app.di

import app.core.network.Syncable
import app.refund.setup.RefundRepository
import app.refund.setup.RefundRepositoryImpl
import app.refund.setup.RefundSetupCache
import app.refund.setup.RefundSetupLocalDataSource
import app.refund.setup.RemoteRefundDataSource
import bills.refund.RefundPresenter
import bills.refund.RefundPresenterImpl
import cache.KeyedCache
import retrofit2.Retrofit
import nz.co.sydedex.feature.bills.summary.refund.domain.RefundApi
import nz.co.sydedex.feature.bills.summary.refund.domain.RemoteRefundDataSourceImpl

class RefundModule {

    fun provideRefundApi(retrofit: Retrofit): RefundApi = retrofit.create(RefundApi::class.java)

    /**
     * The refund cache wraps a generic KeyedCache<String, Any>. If the same instance is injected
     * elsewhere, keys share one space with other users.
     */
    fun provideRefundLocalSource(cache: KeyedCache<String, Any>): RefundSetupLocalDataSource =
            RefundSetupCache(cache)

    fun provideRefundRemoteSource(api: RefundApi): RemoteRefundDataSource =
            RemoteRefundDataSourceImpl(api)

    /**
     * The repository needs both the local and the remote source, so neither can be left out of the
     * graph.
     */
    fun provideRefundRepository(localDataSource: RefundSetupLocalDataSource, remoteDataSource: RemoteRefundDataSource): RefundRepository =
            RefundRepositoryImpl(localDataSource, remoteDataSource)

    /**
     * Besides the repository, the presenter takes a Syncable passed as
     * notifyRefreshWidgetsUseCase, so refund changes can trigger that sync.
     */
    fun provideRefundWidgetUpdater(repository: RefundRepository, notifyRefreshWidgetsUseCase: Syncable, renderingScheduler: nb.q_2): RefundPresenter =
            RefundPresenterImpl(repository, notifyRefreshWidgetsUseCase, renderingScheduler)
}
