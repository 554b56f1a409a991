/*
 * Edits a PersistentHashMap in place. It starts from the map's root and size and changes the trie
 * through mutablePut, mutablePutAll and mutableRemove, passing itself as the owner. build() wraps
 * the current root in a map. Trie operations report back through this object: lastValue receives
 * the previous value, and size changes go through updateSize, which also bumps modCount for
 * iterators.
 */
package persistent.map

import persistent.PersistentMap
import persistent.internal.Ownership
import persistent.internal.SizeCounter

open class PersistentHashMapBuilder<K, V>(private var map: PersistentHashMap<K, V>) :
    AbstractMutableMap<K, V>(),
    PersistentMap.Builder<K, V> {
    final override var size: Int = map.size
        private set

    var root: TrieNode<K, V> = map.node
        private set
    var ownership = Ownership()
        protected set
    var modCount = 0
    var lastValue: V? = null

    override val entries: MutableSet<MutableMap.MutableEntry<K, V>>
        get() = PersistentHashMapBuilderEntries(this)

    override val keys: MutableSet<K>
        get() = PersistentHashMapBuilderKeys(this)

    override val values: MutableCollection<V>
        get() = PersistentHashMapBuilderValues(this)

    override fun containsKey(key: K): Boolean = root.containsKey(key.hashCode(), key, 0)

    override fun get(key: K): V? = root.get(key.hashCode(), key, 0)

    @Suppress("UNCHECKED_CAST")
    override fun clear() {
        root = TrieNode.empty() as TrieNode<K, V>
        updateSize(0)
    }

    override fun build(): PersistentHashMap<K, V> {
        val newMap =
            when {
                root === map.node -> map
                else -> {
                    // A new ownership token separates later in-place edits from the nodes now held
                    // by the built map.
                    ownership = Ownership()
                    PersistentHashMap(root, size)
                }
            }

        map = newMap

        return map
    }

    override fun put(key: K, value: V): V? {
        // Cleared first, so a new key reports null rather than a value left over from an earlier
        // call.
        lastValue = null
        root = root.mutablePut(key.hashCode(), key, value, 0, this)
        return lastValue
    }

    override fun putAll(from: Map<out K, V>) {
        (from as? PersistentHashMap<K, V> ?: (from as? PersistentHashMapBuilder<K, V>)?.build())?.let { fromPersistent ->
            val sizeBefore: Int
            val counter = SizeCounter()

            sizeBefore = size
            root = root.mutablePutAll(fromPersistent.node, 0, counter, this)
            val sizeAfter: Int

            // counter holds keys present in both maps; for example, 5 existing keys plus 3
            // incoming keys with 1 shared gives 5 + 3 - 1 = 7.
            sizeAfter = fromPersistent.size + sizeBefore - counter.count

            if (sizeBefore != sizeAfter) {
                updateSize(sizeAfter)
            }
            return
        }

        // Any other map falls back to inserting its entries one by one.
        super.putAll(from)
    }

    open fun updateSize(value: Int) {
        size = value
        modCount++
    }

    @Suppress("UNCHECKED_CAST")
    override fun remove(key: K): V? {
        lastValue = null
        // A null root means the trie became empty; it is replaced with the empty node so root is
        // never null.
        root = root.mutableRemove(key.hashCode(), key, 0, this) ?: TrieNode.empty() as TrieNode<K, V>

        return lastValue
    }

    @Suppress("UNCHECKED_CAST")
    final override fun remove(key: K, value: V): Boolean {
        val initialSize = size
        root = root.mutableRemove(key.hashCode(), key, value, 0, this) ?: TrieNode.empty() as TrieNode<K, V>

        // True only if the trie lowered the size; a matching key holding a different value leaves
        // the size unchanged.
        return initialSize != size
    }
}
