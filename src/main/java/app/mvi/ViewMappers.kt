/*
 * Converts domain results into the view-layer Result. The mapper runs only on success values, and
 * errors are either passed through or turned into a BillFailure.
 */
package app.mvi

import app.ui.util.ModelResult
import app.core.failure.BillFailure

fun <DomainModel, ViewModel, Error> app.core.network.Result<DomainModel, Error>.toViewResult(
    mapper: (DomainModel) -> ViewModel
): Result<ViewModel, Error> {
    return when (this) {
        is app.core.network.Result.Success -> app.mvi.Result.Success(mapper(result))
        is app.core.network.Result.Failure -> app.mvi.Result.Failure(error)
    }
}

fun <DomainModel, ViewModel> ModelResult<DomainModel>.toLoadableViewResult(
    mapper: (DomainModel) -> ViewModel
): Result<ViewModel, BillFailure> {
    return if (this.isSuccess) {
        // A successful ModelResult must have a non-null model, or the !! throws a
        // NullPointerException here.
        Result.Success(mapper(this.model!!))
    } else {
        // On failure, error must be non-null before BillFailure.from converts it.
        Result.Failure(BillFailure.from(this.error!!))
    }
}
