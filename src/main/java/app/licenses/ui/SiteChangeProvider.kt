package app.licenses.ui

/**
 * Told when the user has moved into another site (property), after the backend accepted it.
 */
interface SiteChangeProvider {
    fun onSiteChanged(siteId: String, siteCode: String)
}
