package app.core.failure

import app.ui.util.DataResultError
import errors.ApiError

/**
 * The failure a [app.core.network.Result] carries from the bills and usage data layer.
 */
sealed class BillFailure {

    /** The server could not be reached. */
    object Connection : BillFailure()

    /** Any other failure, with its cause when there is one. */
    data class Unknown(val error: Throwable?) : BillFailure()

    /**
     * The [ApiError] to show: [Connection] is the network error, an [Unknown] made by [from] gives
     * back its error, and any other failure is the generic empty-state message.
     */
    fun toApiError(): ApiError = when (this) {
        Connection -> ApiError.ErrorType
        is Unknown -> (error as? DataResultError)?.error ?: ApiError.EmptyStateMessage
    }

    companion object {
        /** A network [ApiError] becomes [Connection]; any other one is kept as the cause. */
        fun from(error: ApiError): BillFailure = when (error) {
            ApiError.ErrorType -> Connection
            else -> Unknown(DataResultError(error))
        }
    }
}
