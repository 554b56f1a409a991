/*
 * Dialog fragment that shows the transparentDialog layout in a window whose background is set to
 * transparent, so no window background is drawn behind that layout.
 */
package app.popup

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import sh.R.layout as ResLayout
class TransparentDialogFragment : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(ResLayout.transparentDialog, container, false)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // window is null-checked because Dialog.getWindow can return null.
            window?.setBackgroundDrawableResource(android.R.color.transparent)
        }
    }
}
