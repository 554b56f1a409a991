package app.ui.util

import errors.ApiError

/**
 * Wrapper class to wrap the [ApiError] in case if we
 * want to return Observable.error(DataResultError(error = apiError))
 */
data class DataResultError(val error: ApiError) : Throwable()
