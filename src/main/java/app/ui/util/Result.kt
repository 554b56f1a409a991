package app.ui.util

import api.ApiError

/**
 * Generic result wrapper class to encapsulate a model or an error
 */
data class Result<Model>(
        val model: Model?,
        val error: ApiError? = null
) {

    /**
     * Shortcut to declare if this instance has a model and no errors
     */
    fun isSuccess(): Boolean {
        // A Result holding both a model and an error is not a success.
        return model != null && error == null
    }
}
