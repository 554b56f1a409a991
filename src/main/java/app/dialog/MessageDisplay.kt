/*
 * Contract for showing a titled message; the description accepts styled text.
 */
package app.dialog

interface MessageDisplay {
    fun showMessage(title: String, description: CharSequence)
}
