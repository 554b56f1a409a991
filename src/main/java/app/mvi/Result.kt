/*
 * A sealed result with two cases: a view model on success, or an error on failure.
 */
package app.mvi

sealed class Result<out ViewModel, out Error> {
    data class Success<out ViewModel, out Error>(val viewModel: ViewModel) : Result<ViewModel, Error>()
    data class Failure<out ViewModel, out Error>(val error: Error) : Result<ViewModel, Error>()
}
