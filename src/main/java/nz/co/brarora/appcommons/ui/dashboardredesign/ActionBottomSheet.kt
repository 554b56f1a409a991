/*
 * Shows a bottom sheet whose title, description and button label come from string resource IDs,
 * and runs a caller's callback when the button is tapped. show() stores the three IDs in the
 * fragment arguments and keeps the callback in a field. onViewCreated later reads them back into
 * the views that the base template and fragment_action_bottom_sheet provide.
 */
package nz.co.brarora.appcommons.ui.dashboardredesign

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import appcommons.R

class ActionBottomSheet: BaseBottomSheet() {

    companion object {
        /**
         * title, description and action are string resource IDs, not text; they are resolved with
         * getString only once the view exists.
         */
        fun show(activity: FragmentActivity, title: Int, description:Int, action: Int, onRetryClickListener: () -> Unit) {
            ActionBottomSheet()
                .apply {
                    arguments = Bundle().apply {
                        putInt("title", title)
                        putInt("description", description)
                        putInt("action", action)
                    }
                    retryClickListener = onRetryClickListener
                }.show(activity.supportFragmentManager, "bottom_sheet")
        }
    }

    private var retryClickListener: (() -> Unit)? = null
    private lateinit var titleView: TextView
    private lateinit var description: TextView
    private lateinit var actionButton: DrdActionButton

    override fun inflateContent(inflater: LayoutInflater, container: ViewGroup) {
        // Inflates straight into the template's content container, which BaseBottomSheet passes in
        // from onCreateView.
        inflater.inflate(R.layout.fragment_action_bottom_sheet, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        titleView = view.findViewById(R.id.title)
        description = view.findViewById(R.id.information_page_content)
        actionButton = view.findViewById(R.id.action_button)

        actionButton.setEventListener(object : DrdActionButton.EventListener {
            override fun onActionClick(view: DrdActionButton) {
                // The callback runs first, then the sheet closes; it closes even when no callback
                // was set.
                retryClickListener?.invoke()
                dismiss()
            }
        })

        arguments?.let {
            setTitle(it.getInt("title"))
            description.text = getString(it.getInt("description"))
            actionButton.setControlLabel(getString(it.getInt("action")))
        }
    }
}
