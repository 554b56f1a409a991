/*
 * Walks a hash trie depth first, with one TrieIterator per depth in path. pathIndex marks the
 * depth whose iterator yields the next element. The constructor points depth 0 at the root and
 * advances to the first element. Each next() then takes that element and advances again, so
 * hasNext is known ahead of time. Subclasses choose the element type T through the iterators they
 * pass in, and can reposition the walk with getPath and setPathIndex.
 */
package persistent.map

@Suppress("TYPE_INFERENCE_ONLY_INPUT_TYPES_ERROR")
abstract class PersistentHashMapBaseIterator<K, V, T>(
    node: TrieNode<K, V>,
    private val path: Array<TrieIterator<K, V, T>>,
) : Iterator<T> {
    private var pathIndex = 0

    private var hasNext = true

    init {
        // The root buffer starts with its entries as key and value pairs, so entryCount * 2 slots
        // are entries; for example, 3 entries give 6 slots.
        path[0].reset(node.buffer, node.entryCount * 2)
        pathIndex = 0
        advance()
    }

    private fun checkHasNext() {
        if (!hasNext()) throw NoSuchElementException()
    }

    private fun advance() {
        val path = path

        if (path[pathIndex].hasNextEntry()) {
            return
        }

        // Climbs from the current depth toward the root, trying each level's next child subtree;
        // an exhausted level is cleared and its parent is moved past it.
        for (i in pathIndex downTo 0) {
            var result = findLeafIndex(i)

            if (result == -1 && path[i].hasNextNode()) {
                path[i].moveNext()

                result = findLeafIndex(i)
            }

            if (result != -1) {
                pathIndex = result
                return
            }

            if (i > 0) path[i - 1].moveNext()
            path[i].reset(TrieNode.empty().buffer, 0)
        }

        // Reached only after every level up to the root is exhausted.
        hasNext = false
    }

    /**
     * Descends from [pathIndex] into child nodes and returns the index of the first
     * iterator that still has an entry, or -1 if there is none.
     */
    private fun findLeafIndex(pathIndex: Int): Int {
        if (path[pathIndex].hasNextEntry()) {
            return pathIndex
        }

        if (path[pathIndex].hasNextNode()) {
            val node = path[pathIndex].currentNode()

            // at this depth the child is a collision node, whose whole buffer holds entries
            if (pathIndex == 6) {
                path[pathIndex + 1].reset(node.buffer, node.buffer.size)
            } else {
                path[pathIndex + 1].reset(node.buffer, node.entryCount * 2)
            }

            return findLeafIndex(pathIndex + 1)
        }

        return -1
    }

    protected fun currentKey(): K {
        checkHasNext()

        return path.get(pathIndex).currentKey()
    }

    protected fun getPath() = path

    protected fun setPathIndex(value: Int) {
        pathIndex = value
    }

    override fun hasNext(): Boolean = hasNext

    override fun next(): T {
        checkHasNext()

        val result = path[pathIndex].next()

        advance()

        return result
    }
}
