/*
 * Callback contract for reacting when a dialog is dismissed.
 */
package app.dialog

interface DialogDismissListener {
    fun onDismiss3()
}
