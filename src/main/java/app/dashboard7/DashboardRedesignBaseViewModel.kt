package app.dashboard7

import apicache.CachedApiRepository

/**
 * Base class for the dashboard redesign data holders, backed by [CachedApiRepository].
 */
open class DashboardRedesignBaseViewModel protected constructor() :
        CachedApiRepository(null, null)
