/*
 * Implements an immutable hash map as a TrieNode root plus a cached size. Lookups hash the key and
 * walk the trie from shift 0. Put and remove return a map around the new root, or this same
 * instance when the trie reports no change. Keys, values and entries are view objects over this
 * map, and builder() hands it to a PersistentHashMapBuilder for batched edits.
 */
package persistent.map

import persistent.ImmutableCollection
import persistent.ImmutableSet
import persistent.PersistentMap

open class PersistentHashMap<K, V>(val node: TrieNode<K, V>, override val size: Int) :
    AbstractMap<K, V>(),
    PersistentMap<K, V> {

    override fun containsKey(key: K): Boolean = node.containsKey(key.hashCode(), key, 0)

    override fun get(key: K): V? = node.get(key.hashCode(), key, 0)

    override fun builder() = PersistentHashMapBuilder(this)

    open fun put(key: K, value: V): PersistentHashMap<K, V> {
        // A null result from the trie means nothing changed, so this instance is returned;
        // otherwise the size moves by the result's sizeDelta.
        val newNode = node.put(key.hashCode(), key, value, 0) ?: return this

        return PersistentHashMap(newNode.node, size + newNode.sizeDelta)
    }

    open fun remove(key: K): PersistentHashMap<K, V> {
        val newRoot = node.remove(key.hashCode(), key, 0)

        // An identical root means the key was absent, and a null root means the map became empty;
        // any other root is counted as one entry fewer.
        return when {
            node === newRoot -> this
            newRoot == null -> emptyOf()
            else -> PersistentHashMap(newRoot, size - 1)
        }
    }

    override val keys: ImmutableSet<K>
        get() = PersistentHashMapKeys(this)

    final override val entries: ImmutableSet<Map.Entry<K, V>>
        get() = createEntries()

    override val values: ImmutableCollection<V>
        get() = PersistentHashMapValues(this)

    private fun createEntries(): ImmutableSet<Map.Entry<K, V>> =
        PersistentHashMapEntries(this)

    companion object {
        // One empty instance is shared by all key and value types; emptyOf hands it out with an
        // unchecked cast.
        private val EMPTY = PersistentHashMap(TrieNode.empty(), 0)

        @Suppress("UNCHECKED_CAST")
        fun <K, V> emptyOf(): PersistentHashMap<K, V> =
            EMPTY as PersistentHashMap<K, V>
    }
}
