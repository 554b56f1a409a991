/*
 * Lets the licenses screen ask for back navigation.
 */
package app.licenses.ui

interface LicensesNavigator {
    fun onBack()
}
