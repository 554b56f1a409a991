/*
 * Extends the read-only entry so that setValue changes this entry and also writes the new value
 * through the parent iterator, returning the old value.
 */
package persistent.map

class MutableMapEntry<K, V>(
    private val parentIterator: BuilderIteratorParent<K, V>,
    key: K,
    override var value: V,
) : ImmutableMapEntry<K, V>(key, value), MutableMap.MutableEntry<K, V> {

    override fun setValue(newValue: V): V {
        val oldValue = this.value
        value = newValue
        parentIterator.replaceValue(key, newValue)

        return oldValue
    }
}
