package api

import nz.co.brarora.appcommons.error.ErrorResponseModel

/**
 * Signals a failed request in a stream, carrying the server's error body when there was one.
 */
class ApiException(
    val responseModel: ErrorResponseModel? = null,
    message: String? = null
) : Exception(message) {

    constructor(message: String) : this(null, message)

    fun getErrorResponse(): ErrorResponseModel? = responseModel
}
