package app.collections

import lists.CompactList
import scopes.Scope

/**
 * Returns null only when the receiver is null and the argument is empty. Duplicates are dropped
 * and first-seen order is kept.
 */
fun <T> Collection<T>?.union(collection: Collection<T>): Collection<T>? {
    if (collection.isEmpty()) {
        return this
    }
    if (this == null) {
        return collection
    }

    // An existing LinkedHashSet receiver is extended in place instead of being copied
    if (this is LinkedHashSet<T>) {
        addAll(collection)
        return this
    }
    val newSet = LinkedHashSet(this)
    newSet.addAll(collection)
    return newSet
}

/**
 * Null values and [Scope.Empty] entries are filtered
 */
fun filterActiveScopes(scopes: Iterable<Scope?>): CompactList<Scope> =
    CompactList<Scope>().apply {
        scopes.forEach { it?.let { if (it !== Scope.Empty) add(it) } }
    }
