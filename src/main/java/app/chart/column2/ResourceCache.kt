/*
 * Resolves colour resources by id through ContextCompat and caches each result in a
 * SparseIntArray, so later calls for the same id skip the lookup.
 */
package app.chart.column2

import android.content.Context
import android.util.SparseIntArray

/**
 * Cache for already resolved resource values, keyed by resource id.
 */
open class ResourceCache(private val appContext: Context) {

    private val valueCache = SparseIntArray();

    fun resolveCached(id: Int): Int {
        val index = valueCache.indexOfKey(id)
        return if (index < 0) {
            androidx.core.content.ContextCompat.getColor(appContext, id).also { valueCache.put(id, it) }
        } else {
            valueCache.valueAt(index)
        }
    }
}
