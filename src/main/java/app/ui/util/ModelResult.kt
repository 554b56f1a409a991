package app.ui.util

import errors.ApiError

/**
 * Generic result wrapper class to encapsulate a model or an error
 */
data class ModelResult<out Model>(
        val model: Model?,
        val error: ApiError? = null
) {

    /**
     * Shortcut to declare if this instance has a model and no errors
     */
    @get:JvmName("getIsSuccess")
    val isSuccess: Boolean
        // A result holding both a model and an error is not a success.
        get() = model != null && error == null

    /**
     * The same check as [isSuccess], for callers that call it as a function.
     */
    fun isSuccess(): Boolean = isSuccess
}
