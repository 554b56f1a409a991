package app.dashboard7

import app.apicache.ApiCache
import app.core.network.ApiService
import apicache.CachedApiRepository

/**
 * Base class for the dashboard redesign data holders, backed by [CachedApiRepository]; each
 * subclass says how long its responses stay cached.
 */
abstract class DashboardRedesignBaseViewModel protected constructor(
        api: ApiService,
        apiMultiItemCache: ApiCache
) : CachedApiRepository(api, apiMultiItemCache)
