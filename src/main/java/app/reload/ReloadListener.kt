package app.reload

/**
 * Reloads the LPG tab's visibility from the LPG flag.
 */
interface ReloadListener {
    fun updateLpgTab()
    fun refreshLpgTab()
}
