/*
 * Models the states of an operation: loading, paused, success, failures and a missing viewer app.
 */
package io

sealed class Result {

    object Loading : Result()

    data class Paused(val isNetworkDown: Boolean) : Result()

    object Success : Result()

    sealed class Failure : Result() {

        data class HttpError(val statusCode: Int) : Failure()

        data class GenericError(val exception: Exception) : Failure()
    }

    object NoViewerApp : Result()

    /**
     * Objects print their simple class name, such as Loading, and the data classes generate their
     * own toString.
     */
    override fun toString(): String {
        return this::class.java.simpleName
    }
}
