/*
 * Navigation hook that a presenter calls to open the power usage details.
 */
package powerusage

interface PowerUsageNavigator {
    fun openDetails()
}
