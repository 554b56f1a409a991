/*
 * Extensions that move a Result, or a MutableStateFlow holding one, between states. Each set
 * function replaces the flow's value with a new Result built from the current one.
 */
package app.state

import errors.ApiError
import kotlinx.coroutines.flow.MutableStateFlow

fun <T> Result<T>.toFailure(errorType: ApiError, message: String?) =
    Result.Failure(value, errorType, message)

fun <T> MutableStateFlow<Result<T>>.setFailure(errorType: ApiError, message: String? = null) {
    // The current value carries over, so a failure still exposes the last loaded data.
    value = value.toFailure(errorType, message)
}

fun <T> Result<T>.toSuccess() = Result.Success(value)

fun <T> MutableStateFlow<Result<T>>.setSuccess() {
    value = value.toSuccess()
}

fun <T> emptyState(): MutableStateFlow<Result<T>> =
    MutableStateFlow(Result.Empty())

fun <T> Result<T>.toEmpty() = Result.Empty(value)

fun <T> MutableStateFlow<Result<T>>.setEmpty() {
    value = value.toEmpty()
}

/**
 * The previous value is dropped, and only newValue is kept.
 */
fun <T> Result<T>.toContent(newValue: T) = Result.Content(newValue)

fun <T> MutableStateFlow<Result<T>>.setContent(newValue: T) {
    value = value.toContent(newValue)
}

fun <T> Result<T>.mapContent(content: (T) -> T): Result<T> {
    // Non-Content states are returned unchanged, so the mapper runs only on loaded data.
    if (this is Result.Content) {
        return Result.Content(content(value))
    }

    return this
}

fun <T> MutableStateFlow<Result<T>>.mapContentState(content: (T) -> T) {
    value = value.mapContent(content)
}

fun <T> Result<T>.ifContent(content: (T) -> Unit) {
    if (this is Result.Content) {
        content(value)
    }
}

fun <T> MutableStateFlow<Result<T>>.ifContentState(content: (T) -> Unit) {
    value.ifContent(content)
}
