package changes

/**
 * A value together with whether it differs from the one seen before it.
 */
data class HasChanged<T>(val value: T?, val hasChanged: Boolean) {

    companion object FACTORY {
        /** A value seen for the first time, which counts as changed. */
        fun <T> of(value: T): HasChanged<T> = HasChanged(value, true)
    }
}
