package navigation

/**
 * Where the invite-friend widget sends the user: a link from its text, or the invite screen.
 */
interface Navigator {
    fun openUrl(url: String)
    fun openInviteFriend()
}
