/*
 * Adds every map entry as a header and returns the same builder for chaining. addHeader appends,
 * so headers of the same name that are already present stay.
 */
package app.di

import okhttp3.Request

fun Request.Builder.applyHeaders(headers: Map<String, String>): Request.Builder {
    for ((key, value) in headers) {
        addHeader(key, value)
    }
    return this
}
