/*
 * Extends BottomSheetDialogFragment with a shared rounded-corner template holding a title, a close
 * button and a content container that each subclass fills through inflateContent. onCreateView
 * inflates the template, lets the subclass add its content, then looks up the title and close
 * views, so setTitle works only after that point. The dialog can be expanded fully when shown, and
 * every dismissal also runs an optional listener.
 */
package nz.co.brarora.appcommons.ui.dashboardredesign

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import appcommons.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

abstract class BaseBottomSheet : BottomSheetDialogFragment() {

    private var pendingTitle: String? = null
    private var expandOnShow = false
    private var onDismissListener: (() -> Unit)? = null

    private lateinit var titleView: TextView
    private lateinit var close: ImageView

    /**
     * Called from onCreateView before the title and close views are looked up; implementations
     * inflate their layout into container.
     */
    abstract fun inflateContent(inflater: LayoutInflater, container: ViewGroup)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.RoundedCornerBottomSheetDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.template_bottom_sheet, container, false)

        inflateContent(inflater, view.findViewById(R.id.content_root_view))

        titleView = view.findViewById(R.id.title)
        close = view.findViewById(R.id.close_button)
        // dismissSheet takes an unused View only so it can serve as a click listener reference.
        close.setOnClickListener(::dismissSheet)

        // apply pending title if title was set before this view was created
        pendingTitle?.let { setTitle(it) } ?: setTitleVisible(isVisible = false)

        return view
    }

    /**
     * Both overloads need titleView, a lateinit set in onCreateView, so calling either earlier
     * throws; each also makes a hidden title visible again.
     */
    fun setTitle(@StringRes title: Int) {
        titleView.setText(title)
        setTitleVisible(isVisible = true)
    }

    fun setTitle(title: String) {
        titleView.text = title
        setTitleVisible(isVisible = true)
    }

    private fun setTitleVisible(isVisible: Boolean) {
        // GONE rather than INVISIBLE, so a hidden title takes no space in the template.
        titleView.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // Expansion is deferred to the show listener so it is applied once the dialog is
            // displayed.
            if (expandOnShow) {
                setOnShowListener(::expandSheet)
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs after the framework's own dismissal handling, so it fires for the close button as
        // well as other dismissals.
        onDismissListener?.invoke()
    }

    private fun expandSheet(di: DialogInterface) {
        // design_bottom_sheet is the Material dialog's container for the sheet, which
        // BottomSheetBehavior.from needs; the cast to View throws if it is missing.
        val bottomSheet = getBottomSheetDialog().findViewById<FrameLayout>(R.id.design_bottom_sheet) as View
        val behavior = BottomSheetBehavior.from(bottomSheet)
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    private fun dismissSheet(view: View) {
        dismiss()
    }

    private fun getBottomSheetDialog(): BottomSheetDialog {
        // The cast relies on BottomSheetDialogFragment creating a BottomSheetDialog in
        // onCreateDialog.
        return dialog as BottomSheetDialog
    }
}
