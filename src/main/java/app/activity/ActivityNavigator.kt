package app.activity

/**
 * Sign-in steps: the magic link accepted, or the hosted sign-in page opened.
 */
interface ActivityNavigator {
    fun onStart()
    fun openB2C()
}
