package errors

import nz.co.brarora.appcommons.error.ErrorResponseModel

/**
 * The errors a data request can end in. A [app.ui.util.ModelResult] carries one of these when it
 * holds no model, and screens pick their error texts by comparing against these values.
 */
sealed class ApiError {

    /** The server could not be reached: no network, or the connection failed or timed out. */
    object ErrorType : ApiError()

    /** Any other failure; screens show their generic error state for it. */
    object EmptyStateMessage : ApiError()

    /** The request succeeded but brought nothing to show. */
    object EmptyData : ApiError()

    /** The session is no longer authorised. */
    object Auth : ApiError()

    /** An error that screens show with their own title. */
    object TitledStateMessage : ApiError()

    /** A failed donation request. */
    object Donation : ApiError()

    /** The server answered with an error body. */
    data class ErrorResponse(val model: ErrorResponseModel) : ApiError()

    /** A failure that carries its own message or code. */
    data class CustomMessage(val message: String) : ApiError()
}
