/*
 * A usage screen contract that can clear its selection and refresh its data, and is also a dialog
 * dismiss listener.
 */
package app.usage.contract

import app.dialog.DialogDismissListener

interface UsageViewContract : DialogDismissListener {

    fun clearSelection()
    fun refreshData()
}
