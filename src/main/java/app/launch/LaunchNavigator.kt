package app.launch

/**
 * Closes the vulnerability (medical dependency) view on the home screen.
 */
interface LaunchNavigator {
    fun closeVulnerabilityView()
}
