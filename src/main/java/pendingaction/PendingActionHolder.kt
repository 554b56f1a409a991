/*
 * Holds one key and value in mutable fields. put overwrites both, and clear, which is visible only
 * within the module, sets both to null.
 */
package pendingaction

class PendingActionHolder<K, V>(private var key: K?, private var value: V?) : PendingAction<K, V> {
    override fun put(key: K, value: V) {
        this.key = key
        this.value = value
    }

    override fun key(): K? = key

    override fun value(): V? = value

    internal fun clear() {
        key = null
        value = null
    }
}
