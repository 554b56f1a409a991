/*
 * Models a screen state with an optional value: Success, Failure carrying an error type and
 * message, Empty, or Content.
 */
package app.state

import errors.ApiError

sealed class Result<T>(open val value: T?) {
    class Success<T>(override val value: T?) : Result<T>(value)
    class Failure<T>(override val value: T?, val errorType: ApiError, private val message: String?) : Result<T>(value)

    class Empty<T>(override val value: T? = null) : Result<T>(value)
    class Content<T>(override val value: T) : Result<T>(value)
}
