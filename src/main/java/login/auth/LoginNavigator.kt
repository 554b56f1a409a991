/*
 * Screen navigation the authentication provider triggers on session changes.
 */
package login.auth

interface LoginNavigator {
    fun navigateToHome()
    fun navigateToLogin()
    fun navigateToReauthorization()
}
