/*
 * Wraps a single ServerError in an object whose only field is error.
 */
package nz.co.brarora.appcommons.network

import androidx.annotation.Keep

@Keep
data class ServerErrorDAO(
    val error: ServerError
)
