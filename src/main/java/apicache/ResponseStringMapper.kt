/*
 * Reads a whole OkHttp response body into one String for parsing.
 */
package apicache

import okhttp3.ResponseBody

internal object ResponseStringMapper: (ResponseBody) -> String {
    override fun invoke(it: ResponseBody): String {
        return it.string()
    }
}
