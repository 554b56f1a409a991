package app.menu

/**
 * Profile menu entries that open an editing screen, and closing the site selection.
 */
interface MenuListener {
    fun openEmail(emailID: String?)
    fun openPostalAddress()
    fun closeSiteSelection()
}
