/*
 * Combines a local setup source with a remote refund source. Setup reads try the local source
 * first and fall back to the remote one. Both refund requests go straight to the remote source and
 * share one mapper that keeps successes and raises ApiException on failure.
 */
package app.refund.setup

import app.ui.util.ModelResult
import app.refund.setup.RefundSetupSource as RefundSetupLocalDataSource
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import api.ApiException
import errors.ApiError
import nz.co.sydedex.feature.bills.summary.refund.domain.model.RefundSetupModel
import nz.co.sydedex.feature.bills.summary.refund.domain.model.RequestRefundResponseModel

class RefundRepositoryImpl(
    private val localDataSource: RefundSetupLocalDataSource,
    private val remoteDataSource: RemoteRefundDataSource
) : RefundRepository {

    private fun fetchRemoteSetup(): Observable<ModelResult<RefundSetupModel>> =
        remoteDataSource.getRefundSetup()

    // Passes successful results through and turns failed ones into ApiException errors.
    private fun mapErrorResponse(): Function<ModelResult<RequestRefundResponseModel>, ObservableSource<ModelResult<RequestRefundResponseModel>>> {
        return Function { data ->
            if (data.isSuccess) {
                Observable.just(data)
            } else if (data.error is ApiError.ErrorResponse) {
                val error = data.error
                // The lambda form builds the ApiException only when the stream is subscribed, and
                // it carries the model of the error response.
                Observable.error<ModelResult<RequestRefundResponseModel>> { ApiException(error.model) }
            } else {
                // Any other failure, including an unsuccessful result whose error is null, becomes
                // an ApiException without a model.
                Observable.error<ModelResult<RequestRefundResponseModel>> { ApiException() }
            }
        }
    }

    // Uses the cached setup when present, otherwise loads it from the remote source.
    override fun getRefundSetup(): Observable<ModelResult<RefundSetupModel>> {
        return localDataSource.getRefundSetup()
            .onErrorResumeNext(Observable.just(ModelResult(null, ApiError.EmptyData)))
            .flatMap {
                // Errors from the remote fetch are passed downstream unchanged, with no further
                // fallback.
                if (it.isSuccess) Observable.just(it) else fetchRemoteSetup()
            }
    }

    /**
     * Each emitted result goes through the mapper, so a failed response ends the stream with an
     * error instead of arriving as a ModelResult.
     */
    override fun requestRefund(amount: String) = remoteDataSource.requestRefund(amount).flatMap(mapErrorResponse())

    /**
     * Same flow as requestRefund; the bank number and bank name go to the remote source unchanged.
     */
    override fun requestRefundWithBank(amount: String, bankNo: String, bankName: String) = remoteDataSource.requestRefundWithBank(amount, bankNo, bankName).flatMap(mapErrorResponse())

}
