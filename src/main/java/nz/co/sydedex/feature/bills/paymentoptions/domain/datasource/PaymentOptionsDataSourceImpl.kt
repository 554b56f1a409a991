/*
 * Implements PaymentOptionsRepository by sending each call to a local cache, a remote source, or
 * both. Most calls go straight to the remote source and wrap its stream with toResult, and the
 * auto-pay type is only read from and written to the cache. Three reads (direct debit setup,
 * auto-pay setup and auto-pay card terms) check the cache first and fall back to the remote
 * source. They write a successful remote result back, so later calls can be served from the cache.
 */
package nz.co.sydedex.feature.bills.paymentoptions.domain.datasource

import io.reactivex.Completable
import io.reactivex.Observable
import nz.co.brarora.appcommons.extensions.handleResultData
import nz.co.brarora.appcommons.extensions.toResult
import nz.co.brarora.appcommons.extensions.toResultWithCustomizedError
import nz.co.sydedex.feature.bills.paymentoptions.domain.model.AutoPayCardPaymentModel
import nz.co.sydedex.feature.bills.paymentoptions.domain.model.AutoPayCardTCsModel
import nz.co.sydedex.feature.bills.paymentoptions.domain.model.AutoPayRemoveSuccessModel
import nz.co.sydedex.feature.bills.paymentoptions.domain.model.AutoPaySetupModel
import nz.co.sydedex.feature.bills.paymentoptions.domain.model.AutoPaySuccessModel
import nz.co.sydedex.feature.bills.paymentoptions.domain.model.DirectDebitSetupModel
import nz.co.sydedex.feature.bills.paymentoptions.domain.model.InternetBankingModel
import nz.co.sydedex.feature.bills.paymentoptions.domain.model.PaymentCardDeleteModel
import nz.co.sydedex.feature.bills.paymentoptions.domain.model.PaymentCardSetupModel
import nz.co.sydedex.feature.bills.paymentoptions.domain.model.PaymentCardTCsModel
import nz.co.sydedex.feature.bills.paymentoptions.domain.model.PaymentOptionsModel
import app.ui.util.ModelResult

class PaymentOptionsDataSourceImpl(
    private val localDataSource: PaymentOptionsCache,
    private val remoteDataSource: PaymentOptionsRemoteSource
) : PaymentOptionsRepository {
    /**
     * Only the local cache is cleared; the remote-only calls keep nothing here.
     */
    override fun clearCache(): Completable {
        return localDataSource.clearCache()
    }

    /**
     * No caching: each subscription to this result depends on the remote source alone.
     */
    override fun getPaymentOptions(): Observable<ModelResult<PaymentOptionsModel>> {
        return remoteDataSource.getPaymentOptions().toResult()
    }

    /**
     * The remote Observable is built on every call but only subscribed when the cache completes
     * without emitting. A cache hit returns the cached stream unchanged.
     */
    override fun getDirectDebitSetup(): Observable<ModelResult<DirectDebitSetupModel>> {
        // Use the cached value if present; otherwise load it remotely and cache a successful result
        return localDataSource.getDirectDebitSetup()
            .switchIfEmpty(remoteDataSource.getDirectDebitSetup().toResult().flatMap { modelResult ->
                if (modelResult.isSuccess) {
                    // A success is expected to carry a non-null model; a null model would throw
                    // here. andThen emits the result only after the save completes, so a failed
                    // save surfaces as an error instead of the result.
                    localDataSource.saveDirectDebitSetup(modelResult.model!!).andThen(Observable.just(modelResult))
                } else {
                    // Failures are passed through and not cached, so the next call tries the
                    // remote source again.
                    Observable.just(modelResult)
                }
            })
    }

    override fun deletePaymentCard(): Observable<ModelResult<PaymentCardDeleteModel>> {
        return remoteDataSource.deletePaymentCard().toResult()
    }

    /**
     * Unlike the other remote calls, this one uses toResultWithCustomizedError and then
     * handleResultData, which yields a ModelResult<Boolean>.
     */
    override fun submitDirectDebit(directDebitSubmitRequest: PaymentOptionsApi.DirectDebitSubmitRequest): Observable<ModelResult<Boolean>> {
        return remoteDataSource.submitDirectDebit(directDebitSubmitRequest)
            .toResultWithCustomizedError()
            .handleResultData()
    }

    override fun updateAutoPayCard(): Observable<ModelResult<Unit>> {
        return remoteDataSource.updateAutoPayCard().toResult()
    }

    override fun getPaymentCardTcs(): Observable<ModelResult<PaymentCardTCsModel>> {
        return remoteDataSource.getPaymentCardTcs().toResult()
    }

    override fun getAutoPay(): Observable<ModelResult<AutoPaySuccessModel>> {
        return remoteDataSource.getAutoPay().toResult()
    }

    override fun removeAutoPay(): Observable<ModelResult<AutoPayRemoveSuccessModel>> {
        return remoteDataSource.removeAutoPay().toResult()
    }

    override fun getInternetBanking(): Observable<ModelResult<InternetBankingModel>> {
        return remoteDataSource.getInternetBanking().toResult()
    }

    override fun submitAutoPayCard(): Observable<ModelResult<AutoPayCardPaymentModel>>  {
        return remoteDataSource.submitAutoPayCard().toResult()
    }

    override fun getAutoPaySetup(): Observable<ModelResult<AutoPaySetupModel>> {
        // Use the cached value if present; otherwise load it remotely and cache a successful result
        return localDataSource.getAutoPaySetup()
            .switchIfEmpty(remoteDataSource.getAutoPaySetup().toResult().flatMap { modelResult ->
                if (modelResult.isSuccess) {
                    // The same save-then-emit order as the direct debit setup applies: the caller
                    // sees the result only once the cache write finishes.
                    localDataSource.saveAutoPaySetup(modelResult.model!!).andThen(Observable.just(modelResult))
                } else {
                    Observable.just(modelResult)
                }
            })
    }

    /**
     * The auto-pay type has no remote fallback; what it yields depends only on what
     * saveAutoPayType has stored.
     */
    override fun getAutoPayType(): Observable<PaymentOptionsApi.AutoPayType> {
        return localDataSource.getAutoPayType()
    }

    override fun getPaymentCardSetup(): Observable<ModelResult<PaymentCardSetupModel>> {
        return remoteDataSource.getPaymentCardSetup().toResult()
    }

    override fun saveAutoPayType(autoPayType: PaymentOptionsApi.AutoPayType): Completable {
        return localDataSource.saveAutoPayType(autoPayType)
    }

    /**
     * tcType only shapes the remote request. The cache read takes no type, so once any terms are
     * saved, they are returned for every tcType.
     */
    override fun getAutoPayCardTcs(tcType: PaymentOptionsApi.PaymentTcType): Observable<ModelResult<AutoPayCardTCsModel>> {
        // Use the cached value if present; otherwise load it remotely and cache a successful result
        return localDataSource.getAutoPayCardTcs()
            .switchIfEmpty(remoteDataSource
                .submitTermsAndConditions(
                    PaymentOptionsApi.TermsAndConditionsRequest(tcType.type))
                .toResult()
                .flatMap { modelResult ->
                    if (modelResult.isSuccess)
                        // Only successful terms are cached; an error result is re-emitted without
                        // touching the cache.
                        localDataSource.saveAutoPayCardTcs(modelResult.model!!)
                            .andThen(Observable.just(modelResult))
                    else
                        Observable.just(modelResult)
                })
    }
}
