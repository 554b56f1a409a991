/*
 * Iterates a builder's trie and allows removal and value replacement through the iterator. Each
 * next() checks modCount and records the returned key for remove(). Edits go through the builder,
 * which may reshape the trie. The key still to come is therefore read first, and rebuildPath
 * locates it again from the new root. expectedModCount is then resynced, so the iterator's own
 * edit is not reported as concurrent.
 */
package persistent.map

import java.util.ConcurrentModificationException

@Suppress("TYPE_INFERENCE_ONLY_INPUT_TYPES_ERROR")
open class PersistentHashMapBuilderIterator<K, V, T>(
        private val builder: PersistentHashMapBuilder<K, V>,
        path: Array<TrieIterator<K, V, T>>
) : PersistentHashMapBaseIterator<K, V, T>(builder.root, path), MutableIterator<T> {
    private var expectedModCount = builder.modCount
    private var canRemove = false
    private var lastKey: K? = null

    private fun checkModCount() {
        if (builder.modCount != expectedModCount) throw ConcurrentModificationException()
    }

    private fun checkCanRemove() {
        if (!canRemove) throw IllegalStateException()
    }

    // Points the iterator path at [key] again after the builder's trie has changed.
    private fun rebuildPath(
            keyHash: Int,
            node: TrieNode<*, *>,
            key: K,
            pathIndex: Int,
    ) {
        // Depth 7 gives 7 * 5 = 35 > 30, which is past the hash bits, so the node is a collision
        // node scanned linearly for the key.
        val isCollisionNode = pathIndex * 5 > 30

        if (isCollisionNode) {
            val path = getPath()

            path[pathIndex].reset(node.buffer, node.buffer.size, 0)

            while (path[pathIndex].currentKey() != key) {
                path[pathIndex].moveToNextKey()
            }

            setPathIndex(pathIndex)

            return
        }

        // The bit for this depth's hash fragment; for example, a fragment of 9 gives 1 shl 9 =
        // 512.
        val pathBit = 1 shl TrieUtils.hashFragment(keyHash, pathIndex * 5)
        val isEntry = node.hasEntryAt(pathBit)

        if (isEntry) {
            val currentEntryIndex = node.entryIndex(pathBit)

            getPath()[pathIndex].reset(node.buffer, node.entryCount * 2, currentEntryIndex)
            setPathIndex(pathIndex)
            return
        }

        val currentNodeIndex = node.nodeIndex(pathBit)
        val currentChild = node.getNode(currentNodeIndex)

        // This level is positioned at the child that holds the key before the path continues one
        // level down.
        getPath()[pathIndex].reset(node.buffer, node.entryCount * 2, currentNodeIndex)

        rebuildPath(keyHash, currentChild, key, pathIndex + 1)
    }

    override fun next(): T {
        checkModCount()
        lastKey = currentKey()
        canRemove = true

        return super.next()
    }

    fun replaceValue(key: K, newValue: V) {
        if (!builder.containsKey(key)) {
            return
        }

        if (hasNext()) {
            val currentKey = currentKey()
            builder.put(key, newValue)
            rebuildPath(currentKey.hashCode(), builder.root, currentKey, 0)
        } else {
            builder.put(key, newValue)
        }

        expectedModCount = builder.modCount
    }

    override fun remove() {
        checkCanRemove()

        if (hasNext()) {
            val key = currentKey()
            // lastKey is the element already returned, while key is the one still to come and is
            // where the path must point after removal.
            builder.remove(lastKey as K)

            rebuildPath(key.hashCode(), builder.root, key, 0)
        } else {
            builder.remove(lastKey as K)
        }

        lastKey = null
        canRemove = false

        expectedModCount = builder.modCount
    }
}
