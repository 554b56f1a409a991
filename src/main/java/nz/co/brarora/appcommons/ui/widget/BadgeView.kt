/*
 * Shows a single text label inflated from a badge layout into this LinearLayout; the text can be
 * set through controlLabel, which also keeps the value, or through setText, which does not.
 */
package nz.co.brarora.appcommons.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import resources.R.id as ResId
import resources.R.layout as ResLayout
class BadgeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {

    init {
        inflateViews(context, attrs)
    }

    /**
     * Assigned by the init block's inflateViews call during construction, before any setter can
     * reach it.
     */
    private lateinit var label: TextView
    var controlLabel: String? = null
        set(value) {
            field = value
            label.text = value
        }

    private fun inflateViews(context: Context, attrs: AttributeSet?) {
        val inflater = LayoutInflater.from(context)

        inflater.inflate(ResLayout.view_badge, this)

        this.label = findViewById(ResId.badge_label)
    }

    /**
     * Set the text of the badge
     *
     * @param text the badge contents
     */
    fun setText(text: String) {
        // Leaves controlLabel unchanged.
        label.text = text
    }
}
