/*
 * Gives a bottom sheet dialog fragment a shared frame. onCreateView inflates a common layout and
 * passes its content container to the subclass's inflateContent. It then finds the title view and
 * hides it unless titleText holds text. Subclasses fill the body and may set a title afterwards.
 * The dialog can be expanded when it is shown, and a dismiss callback runs after the framework's
 * dismiss handling.
 */
package site.switcher

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import alravo.R

abstract class BaseBottomSheetFragment : BottomSheetDialogFragment() {
    private lateinit var titleView: TextView
    private var titleText: String? = null
    private var expandOnShow: Boolean = false
    private var onDismissCallback: (() -> Unit)? = null

    /**
     * Casts the dialog the framework created, so it is valid only while that dialog exists;
     * onCreateDialog below returns the BottomSheetDialog built by the superclass.
     */
    private val bottomSheetDialog: BottomSheetDialog
        get() = dialog as BottomSheetDialog

    private fun expandBottomSheet(di: DialogInterface) {
        // Looks up the sheet container by the Material library's design_bottom_sheet id; the !!
        // throws if the dialog's layout lacks that view.
        val bottomSheet = bottomSheetDialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)!!
        BottomSheetBehavior.from<FrameLayout>(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED)
    }

    private fun setTitleVisible(show: Boolean) {
        // Uses INVISIBLE rather than GONE, so a hidden title still takes up its space in the
        // layout.
        titleView.visibility = if (show) View.VISIBLE else View.INVISIBLE
    }

    abstract fun inflateContent(inflater: LayoutInflater, container: ViewGroup)

    /**
     * Call this only after onCreateView has assigned titleView, for example from onViewCreated; an
     * earlier call throws because titleView is lateinit.
     */
    fun setTitleResource(@androidx.annotation.StringRes text: Int) {
        titleView.setText(text)
        setTitleVisible(true)
    }

    fun setTitleText(title: String) {
        titleView.text = title
        setTitleVisible(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs in onCreate so the theme is set before onCreateDialog builds the dialog.
        setStyle(STYLE_NORMAL, R.style.BottomSheetTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.bottom_sheet_dialog, container, false)

        val contentContainer = view.findViewById<ViewGroup>(R.id.contentContainer)
        // The subclass inflates its content before titleView is assigned, so inflateContent must
        // not call the title setters.
        inflateContent(inflater, contentContainer)

        // Title
        titleView = view.findViewById(R.id.bottomSheetTitle)

        titleText?.let {
            setTitleText(it)
        } ?: setTitleVisible(false)

        return view
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        if (expandOnShow) {
            dialog.setOnShowListener { expandBottomSheet(it) }
        }

        return dialog
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissCallback?.invoke()
    }
}
