/*
 * Full-screen popup with an optional header image, title, subtitle, ok and cancel buttons, and a
 * close control. The setters only store values. updateUi applies them once, inside onCreateView,
 * so the setters must run before the view is created, and the Builder does this by setting
 * everything before show. Cancel and close fall back to dismissing when no action is given, while
 * ok runs only its action and does not dismiss on its own.
 */
package app.popup

import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import nz.co.brarora.appcommons.ui.dashboardredesign.DrdActionButton
import commonres.R.id as ResId
import commonres.R.layout as ResLayout
/**
 * The layout must contain every id looked up in onCreateView, and its ok and cancel views must be
 * DrdActionButton.
 */
class PopupDialogFragment constructor(private @LayoutRes val layoutResId: Int = ResLayout.popup_dialog) : DialogFragment() {

    private lateinit var headerImage: ImageView
    private lateinit var titleView: TextView
    private lateinit var subtitleView: TextView
    private lateinit var okButton: DrdActionButton
    private lateinit var cancelButton: DrdActionButton
    private lateinit var closeButton: View

    private var headerImageRes: Int = 0
    private var okText: CharSequence? = null
    private var cancelText: CharSequence? = null
    private var titleText: CharSequence? = null
    private var subtitleText: CharSequence? = null

    private var okAction: (() -> Unit)? = null
    private var cancelAction: (() -> Unit)? = null
    private var closeAction: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Uses a full-screen theme without a title bar, so the inflated layout can fill the
        // screen.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(layoutResId, container, false)
        headerImage = view.findViewById(ResId.header_image)
        titleView = view.findViewById(ResId.title_text)
        subtitleView = view.findViewById(ResId.subtitle_text)
        cancelButton = view.findViewById(ResId.cancel_button)
        okButton = view.findViewById(ResId.ok_button)
        closeButton = view.findViewById(ResId.close_button)
        // updateUi must run after every view field above is assigned, because it reads all of
        // them.
        updateUi()
        return view
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // A transparent window background means only the layout's own drawing shows behind the
        // content.
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        return dialog
    }

    private fun updateUi() {
        // Visibility is only ever set to GONE here, never back to VISIBLE. Each call works on
        // views just inflated in onCreateView, so the layout's own visibility is the starting
        // point.
        if (headerImageRes == 0) {
            headerImage.visibility = View.GONE
        } else {
            headerImage.setImageResource(headerImageRes)
        }
        // TextUtils.isEmpty treats null and zero-length text alike, so either one hides the title.
        if (TextUtils.isEmpty(titleText)) {
            titleView.visibility = View.GONE
        } else {
            titleView.text = titleText
        }
        if (TextUtils.isEmpty(subtitleText)) {
            subtitleView.visibility = View.GONE
        } else {
            subtitleView.text = subtitleText
        }
        closeButton.setOnClickListener { onCloseClick() }
        if (TextUtils.isEmpty(okText)) {
            okButton.visibility = View.GONE
        } else {
            // toString drops any spans in okText before the label reaches the button.
            okButton.controlLabel = okText.toString()
            // With text but no okAction, the button is shown but does nothing when tapped.
            okButton.setEventListener(object : DrdActionButton.EventListener {
                override fun onActionClick(view: DrdActionButton) {
                    okAction?.invoke()
                }
            })
        }
        if (TextUtils.isEmpty(cancelText)) {
            cancelButton.visibility = View.GONE
        } else {
            cancelButton.controlLabel = cancelText.toString()
            cancelButton.setEventListener(object : DrdActionButton.EventListener {
                override fun onActionClick(view: DrdActionButton) {
                    // Without a cancel action the button simply closes the dialog
                    if (cancelAction != null) {
                        cancelAction?.invoke()
                    } else {
                        dismiss()
                    }
                }
            })
        }
    }

    private fun onCloseClick() {
        // A supplied close action runs instead of dismissing, so it must dismiss the dialog itself
        // if that is wanted.
        if (closeAction != null) {
            closeAction?.invoke()
        } else {
            dismiss()
        }
    }

    /**
     * This and the other setters take effect only when called before onCreateView, since updateUi
     * reads these fields only there.
     */
    fun setCancelAction(cancelAction: (() -> Unit)?) {
        this.cancelAction = cancelAction
    }

    fun setCancelText(cancelText: CharSequence?) {
        this.cancelText = cancelText
    }

    fun setCloseAction(closeAction: (() -> Unit)?) {
        this.closeAction = closeAction
    }

    fun setHeaderImage(@DrawableRes headerImage: Int) {
        this.headerImageRes = headerImage
    }

    fun setOkAction(okAction: (() -> Unit)?) {
        this.okAction = okAction
    }

    fun setOkText(okText: CharSequence?) {
        this.okText = okText
    }

    fun setSubtitle(subtitle: CharSequence?) {
        this.subtitleText = subtitle
    }

    fun setTitle(title: CharSequence?) {
        this.titleText = title
    }

    /**
     * Collects popup settings and applies them to a new fragment in show, and each setter returns
     * the builder for chaining.
     */
    class Builder {

        private var layoutResId: Int = ResLayout.popup_dialog
        @DrawableRes
        private var headerImage: Int = 0
        private var okText: CharSequence? = null
        private var cancelText: CharSequence? = null
        private var title: CharSequence? = null
        private var subtitle: CharSequence? = null
        private var okAction: (() -> Unit)? = null
        private var cancelAction: (() -> Unit)? = null
        private var closeAction: (() -> Unit)? = null

        fun cancelAction(onCancelClickedListener: (() -> Unit)?) = apply { this.cancelAction = onCancelClickedListener }
        fun cancelText(cancelText: CharSequence) = apply { this.cancelText = cancelText }
        fun headerImage(@DrawableRes headerImage: Int) = apply { this.headerImage = headerImage }
        fun okAction(onOkClickedListener: () -> Unit) = apply { this.okAction = onOkClickedListener }
        fun okText(okBtnCharSequence: CharSequence) = apply { this.okText = okBtnCharSequence }
        fun subtitle(subtitle: CharSequence) = apply { this.subtitle = subtitle }
        fun title(title: CharSequence) = apply { this.title = title }

        fun show(fm: FragmentManager): PopupDialogFragment {
            // Every setter runs before frag.show, so the values are in place when updateUi reads
            // them. The fragment is returned so the caller keeps a handle to it.
            return PopupDialogFragment(layoutResId).also { frag ->
                frag.setHeaderImage(headerImage)
                frag.setTitle(title)
                frag.setSubtitle(subtitle)
                frag.setOkAction(okAction)
                frag.setOkText(okText)
                frag.setCancelAction(cancelAction)
                frag.setCloseAction(closeAction)
                frag.setCancelText(cancelText)
                frag.show(fm, "popup_dialog_fragment")
            }
        }
    }
}
