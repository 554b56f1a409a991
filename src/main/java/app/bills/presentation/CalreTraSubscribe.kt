/*
 * Requests a CalreTra confirmation, observes the result on the given scheduler and reduces it to
 * one of two callbacks, turning failures into ApiError values. The caller owns the returned
 * Disposable and must dispose of it.
 */
package app.bills.presentation

import errors.ApiError
import app.core.failure.BillFailure
import app.core.network.Result
import bills.payment.CalreTraRepository
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import nz.co.sydedex.feature.bills.domain.model.CalreTraConfirmation

fun subscribeCalreTra(calreTraUseCase: CalreTraRepository, renderingScheduler: Scheduler,
    onSuccess: (CalreTraConfirmation) -> Unit,
    onError: (ApiError) -> Unit
): Disposable {

    return calreTraUseCase.requestCalreTra().observeOn(renderingScheduler).subscribe({ result ->
        when (result) {
            is Result.Success -> onSuccess.invoke(result.result)
            is Result.Failure -> {
                // Only connection failures become ErrorType; any other Result.Failure, and an
                // error thrown by the stream itself, become EmptyStateMessage.
                if (result.error is BillFailure.Connection) {
                    onError.invoke(ApiError.ErrorType)
                    } else {
                    onError.invoke(ApiError.EmptyStateMessage)
                    }
                }
            }

        }, { throwable ->
        onError.invoke(ApiError.EmptyStateMessage)
    })
}
