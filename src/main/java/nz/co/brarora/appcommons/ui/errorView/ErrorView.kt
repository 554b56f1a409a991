/*
 * Error panel inflated from one fixed layout, then styled from XML attributes: icon, message text,
 * button label and margins. The compact flag changes the default margins and shrinks the icon to a
 * square, but keeps the same layout. Retry handling goes through retryClickListener or
 * setRetryClickListener, and both end in the button's event listener.
 */
package nz.co.brarora.appcommons.ui.errorView

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.ui.support.setMargins
import app.ui.support.setSize
import app.ui.util.TypedArrayReader
import app.ui.util.viewDpToPxInt
import nz.co.brarora.appcommons.R
import nz.co.brarora.appcommons.ui.dashboardredesign.DrdActionButton

class ErrorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {

    private val container: LinearLayout
    private val icon: ImageView
    private val title: TextView
    private val button: DrdActionButton
    private val separatorView: View
    var retryClickListener: (() -> Unit)? = null
        /**
         * Renamed for the JVM so the property setter does not clash with the explicit
         * setRetryClickListener method below.
         */
        @JvmName("assignRetryClickListener")
        set(value) {
            button.setEventListener(object : DrdActionButton.EventListener {
                override fun onActionClick(view: DrdActionButton) {
                    retryClickListener?.invoke()
                }
            })
            field = value
        }

    init {
        // Inflating comes first so all five views exist before the attributes are applied to them.
        inflate(context, R.layout.error_view, this)
        container = findViewById(R.id.drd_error_container)
        icon = findViewById(R.id.drd_error_icon)
        title = findViewById(R.id.drd_error_text)
        button = findViewById(R.id.drd_error_button)
        separatorView = findViewById(R.id.error_separator)

        val a = context.obtainStyledAttributes(attrs, R.styleable.ErrorView, defStyleAttr, 0)
        val compact = a.getBoolean(R.styleable.ErrorView_ev_compact, false)

        val horizontalMargin = a.getDimensionPixelSize(
            R.styleable.ErrorView_ev_margin_horizontal,
            a.resources.getDimensionPixelSize(if (compact) R.dimen.error_view_margin_h_compact else R.dimen.error_view_margin_h)
        )
        // Example: with no attribute set, a compact panel takes error_view_margin_v_compact, while
        // a full one gets zero pixels.
        val verticalMargin = a.getDimensionPixelSize(
            R.styleable.ErrorView_ev_margin_vertical,
            if (compact) a.resources.getDimensionPixelSize(R.dimen.error_view_margin_v_compact) else viewDpToPxInt(0)
        )

        val iconID = a.getResourceId(R.styleable.ErrorView_ev_icon, R.drawable.matt_error)
        val messageText: CharSequence? = a.getText(R.styleable.ErrorView_ev_message)

        val buttonText = with(TypedArrayReader) { a.getStringOrEmpty(R.styleable.ErrorView_ev_button_text) }

        if (iconID != 0) {
            icon.setImageResource(iconID)
            if (compact) {
                // The compact icon size is read from a margin dimension and used for both width
                // and height.
                val iconSize = a.resources.getDimensionPixelSize(R.dimen.error_view_icon_margin_compact)
                icon.setSize(iconSize, iconSize)
            }
        }

        // An absent or empty message keeps whatever text the layout gives the title view.
        if (!TextUtils.isEmpty(messageText)) {
            title.text = messageText
        }

        if (!TextUtils.isEmpty(buttonText)) {
            button.setControlLabel(buttonText)
        }

        container.setMargins(horizontalMargin)
        icon.setMargins(null, null, null, null, verticalMargin, null)
        separatorView.setMargins(null, null, null, null, verticalMargin, null)
        a.recycle()
    }

    /** Sets [retryClickListener], which the retry button calls. */
    fun setRetryClickListener(listener: () -> Unit) {
        retryClickListener = listener
    }

    fun setErrorMessage(message: String) {
        title.text = message
    }
}
