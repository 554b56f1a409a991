/*
 * Base bottom sheet with a title, a content area filled by subclasses and an action button that
 * dismisses the sheet. The constructors only store the texts, the full-screen flag and a dismiss
 * callback. onCreateView later inflates the shared layout, lets inflateContent add the subclass
 * views, then shows or hides the title and action from the stored texts. The set* methods touch
 * the lateinit views directly and so need onCreateView to have run, while the update* methods do
 * nothing before then. When full screen is asked for, the dialog expands itself on show, and each
 * dismissal runs the callback.
 */
package app.popup

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.StringRes
import app.ui.util.setVisible
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import sh.R.id as ResId
import sh.R.style as ResStyle
import sh.R.layout as ResLayout
abstract class ActionBottomSheet() : BottomSheetDialogFragment() {

    private lateinit var titleView: TextView
    private lateinit var actionView: TextView
    private lateinit var contentView: View
    private lateinit var footerView: View

    /**
     * A null text hides its view when onCreateView runs; either constructor can set it.
     */
    private var titleText: String? = null
    private var actionText: String? = null
    /**
     * Read only in onCreateDialog, so changes after the dialog is built have no effect.
     */
    private var fullScreen: Boolean = false
    private var dismissCallback: (() -> Unit)? = null

    /**
     * Resolves the string resources at once with the given context, so the sheet keeps plain
     * strings; a null id leaves that text null and its view hidden.
     */
    constructor(context: Context, @StringRes titleResId: Int? = null, @StringRes buttonResId: Int? = null, fullScreen: Boolean = false, onDismiss: (() -> Unit)? = null) : this() {
        titleResId?.run {
            this@ActionBottomSheet.titleText = context.resources.getString(this)
        }
        buttonResId?.run {
            this@ActionBottomSheet.actionText = context.resources.getString(this)
        }
        this@ActionBottomSheet.fullScreen = fullScreen
        this@ActionBottomSheet.dismissCallback = onDismiss
    }

    constructor(title: String? = null, button: String? = null, fullScreen: Boolean = false, onDismiss: (() -> Unit)? = null) : this() {
        this@ActionBottomSheet.titleText = title
        this@ActionBottomSheet.actionText = button
        this@ActionBottomSheet.fullScreen = fullScreen
        this@ActionBottomSheet.dismissCallback = onDismiss
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate because the style must be in place before onCreateDialog builds the
        // dialog.
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, ResStyle.bottomSheetStyle)
    }


    /**
     * Throws if called before onCreateView, since actionView is lateinit; the click listener
     * always dismisses the sheet.
     */
    fun setActionTextResId(@StringRes text: Int) {
        actionView.setText(text)
        actionView.setOnClickListener { dismiss() }
        setActionVisible(true)
    }

    /**
     * Only takes effect if called before onCreateDialog reads the flag.
     */
    protected fun setFullScreen(fullScreen: Boolean) {
        this.fullScreen = fullScreen
    }

    fun setActionText(text: String) {
        actionView.text = text
        actionView.setOnClickListener { dismiss() }
        setActionVisible(true)
    }

    abstract fun inflateContent(inflater: LayoutInflater, container: ViewGroup)


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val base = inflater.inflate(ResLayout.actionBottomSheet, container, false)
        inflateContent(inflater, base.findViewById(ResId.contentContainer))
        titleView = base.findViewById(ResId.title)
        // apply returns the non-null text, so the hide branch runs only when titleText is null.
        titleText?.apply { setTitle(this) } ?: setTitleVisible(false)
        actionView = base.findViewById(ResId.action)
        actionText?.apply { setActionText(this) } ?: setActionVisible(false)
        contentView = base.findViewById(ResId.content)
        footerView = base.findViewById(ResId.footer)
        return base
    }


    /**
     * Unlike setActionText, this leaves the click listener as it was.
     */
    fun updateActionText(action: String) {
        if (::actionView.isInitialized) {
            actionView.text = action
            setActionVisible(true)
        }
    }

    fun setTitleResId(@StringRes text: Int) {
        titleView.setText(text)
        setTitleVisible(true)
    }

    fun setTitle(title: String) {
        titleView.text = title
        setTitleVisible(true)
    }

    fun updateTitle(title: String) {
        if (::titleView.isInitialized) {
            titleView.text = title
            setTitleVisible(true)
        }
    }

    fun setActionVisible(show: Boolean) {
        setVisible(actionView, show)
    }

    fun setTitleVisible(show: Boolean) {
        setVisible(titleView, show)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            if (fullScreen) {
                // Only full-screen sheets get this listener; the others open in the behavior's
                // default state.
                setOnShowListener(::expandBottomSheet)
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissCallback?.invoke()
    }

    // Opens the sheet fully expanded once the dialog is shown
    private fun expandBottomSheet(dialog: DialogInterface) {
        (getBottomSheetDialog()
                .findViewById<View>(ResId.bottomSheet)!! as FrameLayout).run {

            // The !! above throws if the view is missing, and BottomSheetBehavior.from throws if
            // its layout params carry no bottom sheet behavior.
            BottomSheetBehavior.from(this).apply {
                state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
    }

    private fun getBottomSheetDialog(): BottomSheetDialog {
        // The cast holds because BottomSheetDialogFragment builds a BottomSheetDialog in
        // onCreateDialog.
        return dialog as BottomSheetDialog
    }
}
