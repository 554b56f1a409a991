/*
 * Sealed two-case outcome: Success holds a model, Failure holds an error value.
 */
package app.core.network

sealed class Result<out Model, out Error> {

    data class Success<out Model, out Error>(val result: Model) : Result<Model, Error>()

    data class Failure<out Model, out Error>(val error: Error) : Result<Model, Error>()
}
