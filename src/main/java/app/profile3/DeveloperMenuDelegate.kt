package app.profile3

/**
 * The developer menu entry of the profile menus; signing out from the enhanced profile menu also
 * goes through it.
 */
interface DeveloperMenuDelegate {
    fun open()
    fun logOut()
}
