/*
 * Logs a fixed unreadable-cache message, ignoring the passed result entirely.
 */
package apicache

import logging.Logger

internal object NullCacheLogger: (ApiDataResult<*>) -> Unit {
    override fun invoke(result: ApiDataResult<*>) = Logger.log("api returns when cache is null")
}
