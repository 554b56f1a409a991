package apicache

/**
 * lastUpdated and cacheValid are null for network results and set for cache results.
 */
data class ApiDataResult<M>(
        val model: M,
        val isFromCache: Boolean,
        val lastUpdated: Long?,
        val cacheValid: Boolean?)
