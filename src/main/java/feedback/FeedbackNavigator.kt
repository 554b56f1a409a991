/*
 * Exits the feedback presenter uses for back, close and help taps.
 */
package feedback

interface FeedbackNavigator {
    fun navigateBack()
    fun navigateToHelp()
}
