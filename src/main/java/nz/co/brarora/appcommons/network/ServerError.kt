/*
 * Holds a server error's type and numeric status, with detail and title left null when absent.
 */
package nz.co.brarora.appcommons.network

import androidx.annotation.Keep

@Keep
data class ServerError(
    val type: String,
    val status: Int,
    val detail: String?=null,
    val title: String?=null
)
