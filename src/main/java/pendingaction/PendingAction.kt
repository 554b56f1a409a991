package pendingaction

/** At most one value waiting for its key. */
interface PendingAction<K, V> {
    fun put(key: K, value: V)

    fun key(): K?

    fun value(): V?
}
