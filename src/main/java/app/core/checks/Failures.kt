/*
 * Provides fail, which always throws IllegalStateException with the given or default message and
 * never returns.
 */
package app.core.checks

import java.util.concurrent.ConcurrentHashMap

object Failures {
    private val cache = ConcurrentHashMap<Function0<*>, Any>()

    @JvmStatic
    inline fun fail(message: String = "should not be called"): Nothing {
        throw IllegalStateException(message)
    }
}
