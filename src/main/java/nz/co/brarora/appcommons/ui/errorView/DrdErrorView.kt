/*
 * Error panel whose icon, message, button label, button visibility and outer margins come from XML
 * attributes read once in init. The compact flag picks both the inflated layout and the default
 * icon, and compact panels keep the layout's own margins. The title, if the layout has one, is
 * filled from string resources. After inflation the setters change the message, label and
 * visibility, and retryClickListener connects the button to a retry callback.
 */
package nz.co.brarora.appcommons.ui.errorView

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.ui.util.viewDpToPxInt
import nz.co.brarora.appcommons.R
import nz.co.brarora.appcommons.ui.dashboardredesign.DrdActionButton

class DrdErrorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {

    private lateinit var errorContainer: ViewGroup
    private lateinit var errorIcon: ImageView
    /**
     * Nullable because the inflated layout may lack the title field; findViewById then returns
     * null and the title step is skipped.
     */
    private var errorTitle: TextView? = null
    private lateinit var errorMessage: TextView
    private lateinit var errorButton: DrdActionButton
    var retryClickListener: (() -> Unit)? = null
        set(value) {
            errorButton.setEventListener(object : DrdActionButton.EventListener {
                override fun onActionClick(view: DrdActionButton) {
                    retryClickListener?.invoke()
                }
            })
            field = value
        }

    init {
        // The typed array must be recycled after use, which happens at the end of init once every
        // attribute has been read.
        val a = context.obtainStyledAttributes(attrs, R.styleable.DrdErrorView, defStyleAttr, 0)
        val compact = a.getBoolean(R.styleable.DrdErrorView_dev_compact, false)
        val iconID = a.getResourceId(R.styleable.DrdErrorView_dev_icon, if (compact) R.drawable.vector_drd_matt else R.drawable.matt_error)
        val message = a.getString(R.styleable.DrdErrorView_dev_message)
        val buttonText = a.getString(R.styleable.DrdErrorView_dev_button_text)
        val horizontalMargin =
            a.getDimensionPixelSize(R.styleable.DrdErrorView_dev_margin_horizontal, a.resources.getDimensionPixelSize(R.dimen.padding_large))
        val verticalMargin = a.getDimensionPixelSize(R.styleable.DrdErrorView_dev_margin_vertical, viewDpToPxInt(0))
        val buttonVisibility = a.getInt(R.styleable.DrdErrorView_dev_button_visibility, View.VISIBLE)
        val layout = if (compact) R.layout.compact_drd_error_view else R.layout.drd_error_view
        // Views are looked up only after inflating, since findViewById searches this view's
        // children.
        inflate(context, layout, this)
        errorContainer = findViewById(R.id.drd_error_container)
        errorIcon = findViewById(R.id.drd_error_icon)
        errorTitle = findViewById(R.id.error_title_field)
        errorMessage = findViewById(R.id.drd_error_text)
        errorButton = findViewById(R.id.drd_error_button)

        if (iconID != 0) {
            errorIcon.setImageResource(iconID)
        }
        errorTitle?.text = String.format(context.getString(R.string.player_message), context.getString(R.string.error_title_argument))
        if (!TextUtils.isEmpty(message)) {
            errorMessage.text = message
        }
        if (!TextUtils.isEmpty(buttonText)) {
            errorButton.setControlLabel(buttonText!!)
        }
        // Only INVISIBLE and GONE are taken over; any other value shows the button
        errorButton.visibility = when (buttonVisibility) {
            View.INVISIBLE -> View.INVISIBLE
            View.GONE -> View.GONE
            else -> View.VISIBLE
        }
        // Margins are written into the container's existing params, which are cast to LinearLayout
        // params, so in the full layout the container must sit directly inside a LinearLayout.
        if (!compact) {
            (errorContainer.layoutParams as LinearLayout.LayoutParams).setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin)
        }
        a.recycle()
    }

    fun setErrorMessage(message: String) {
        errorMessage.text = message
    }

    fun setErrorButtonVisibility(visibility: Int) {
        errorButton.visibility = visibility
    }

    fun setButtonLabel(label: String) {
        errorButton.setControlLabel(label)
    }
}
