/*
 * Holds a key and value as a read-only entry whose equals and hashCode follow the Map.Entry
 * contract, so it matches other entry implementations.
 */
package persistent.map

open class ImmutableMapEntry<K, V>(override val key: K, override val value: V) :
    Map.Entry<K, V> {

    override fun hashCode() = (key?.hashCode() ?: 0) xor (value?.hashCode() ?: 0)

    override fun equals(other: Any?): Boolean =
        other is Map.Entry<*, *> && other.key == key && other.value == value

    override fun toString() = "$key=$value"
}
