/*
 * Wraps a single ErrorModel under the field name error.
 */
package nz.co.brarora.appcommons.error

import androidx.annotation.Keep

@Keep
data class ErrorResponseModel(val error: ErrorModel)
