/*
 * Declares the one navigation action the invite presenter hands off: opening a URL.
 */
package app.invite

interface InviteFriendsNavigator {

    fun openUrl(url: String)
}
