/*
 * Describes one error by its type, title and numeric status.
 */
package nz.co.brarora.appcommons.error

import androidx.annotation.Keep

@Keep
data class ErrorModel(val type: String, val title: String, val status: Int)
