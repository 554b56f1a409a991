package app.help

/**
 * Closes the loyalty web page or the loyalty page shown on the home screen.
 */
interface HelpListener {
    fun closeLoyaltyWeb()
    fun closeLoyaltyPage()
}
