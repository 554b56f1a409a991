/*
 * Shows a bottom sheet with a title, a description and a single action button, all given as string
 * resource ids. show packs the ids into the arguments and keeps the callback in a field, and
 * onViewCreated reads the ids back to fill the views. Tapping the button runs the callback and
 * then dismisses the sheet. Because the callback is not in the arguments, a sheet rebuilt from its
 * arguments alone has no callback, and its button only dismisses.
 */
package nz.co.sydedex.feature.account.profileenhancement.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import res.R.id as IdRes
import res.R.layout as LayoutRes
import nz.co.brarora.appcommons.ui.dashboardredesign.BaseBottomSheet
import nz.co.brarora.appcommons.ui.dashboardredesign.DrdActionButton

class RetryBottomSheetFragment : BaseBottomSheet() {

    private lateinit var description: TextView
    private lateinit var actionButton: DrdActionButton
    /**
     * Set only by show; a null callback makes the action a plain dismiss.
     */
    private var onRetryClickListener: (() -> Unit)? = null

    companion object {
        fun show(
            activity: FragmentActivity,
            titleRes: Int,
            descriptionRes: Int,
            actionRes: Int,
            onRetryClickListener: () -> Unit
        ) {
            // These keys must match the ones read in onViewCreated.
            val args = Bundle().apply {
                putInt("title", titleRes)
                putInt("description", descriptionRes)
                putInt("action", actionRes)
            }
            val bottomSheet = RetryBottomSheetFragment().apply { arguments = args }
            bottomSheet.onRetryClickListener = onRetryClickListener
            // Shown under the tag "bottom_sheet" on the activity's fragment manager.
            bottomSheet.show(activity.supportFragmentManager, "bottom_sheet")
        }
    }

    override fun inflateContent(inflater: LayoutInflater, container: ViewGroup) {
        inflater.inflate(LayoutRes.retryBottomSheet, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        description = view.findViewById(IdRes.description)
        actionButton = view.findViewById(IdRes.actionButton)
        actionButton.setEventListener(object : DrdActionButton.EventListener {
            override fun onActionClick(view: DrdActionButton) {
                // The callback runs before dismiss, so it executes while the sheet is still shown.
                onRetryClickListener?.invoke()
                dismiss()
            }
        })

        // Without arguments, the views keep the text from the inflated layout.
        arguments?.let {
            setTitle(it.getInt("title"))
            description.text = getString(it.getInt("description"))
            actionButton.setControlLabel(getString(it.getInt("action")))
        }
    }

}
