/*
 * Forwards each call to Timber at once and keeps no state. Several names share one level:
 * log(message), d and debug all log at debug priority; w and warn both log at warn.
 */
package logging

import timber.log.Timber

/**
 * The app's logging facade; everything goes to Timber.
 */
object Logger {

    @JvmStatic
    fun log(message: String) = Timber.d(message)

    /**
     * Unlike log(message), a Throwable given here is logged at error priority.
     */
    @JvmStatic
    fun log(t: Throwable) = Timber.e(t)

    @JvmStatic
    fun v(message: String) = Timber.v(message)

    @JvmStatic
    fun d(message: String) = Timber.d(message)

    @JvmStatic
    fun d(t: Throwable) = Timber.d(t)

    @JvmStatic
    fun debug(message: String) = Timber.d(message)

    @JvmStatic
    fun info(message: String) = Timber.i(message)

    @JvmStatic
    fun w(message: String) = Timber.w(message)

    @JvmStatic
    fun warn(message: String) = Timber.w(message)

    @JvmStatic
    fun e(message: String) = Timber.e(message)

    @JvmStatic
    fun e(t: Throwable, message: String) = Timber.e(t, message)

    @JvmStatic
    fun error(message: String) = Timber.e(message)

    @JvmStatic
    fun error(t: Throwable) = Timber.e(t)

    /** Logs the next message under [tag]. */
    @JvmStatic
    fun tag(tag: String): Tagged = Tagged(tag)

    /**
     * Timber.tag tags only the next log call, so each error call tags just its own message.
     */
    class Tagged(private val tag: String) {
        fun error(message: String) = Timber.tag(tag).e(message)
    }
}
