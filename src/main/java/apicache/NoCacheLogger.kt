/*
 * Logs a fixed no-cache message, ignoring the passed result entirely.
 */
package apicache

import logging.Logger

internal object NoCacheLogger: (ApiDataResult<*>) -> Unit {
    override fun invoke(result: ApiDataResult<*>) = Logger.log("api returns when there is no cache")
}
