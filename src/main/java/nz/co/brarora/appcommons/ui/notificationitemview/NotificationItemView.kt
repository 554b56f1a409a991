/*
 * A notification row that inflates its layout, looks up the icon, message, action icon and
 * container views, and styles them from XML attributes. The style fields first get resource
 * defaults. readAttributes then overwrites them from the attribute set, using the same resources
 * as fallbacks, and renders everything at once, including a glow background built for the
 * container. setNotification later swaps only the icon and message, and leaves the background and
 * action icon as they were rendered.
 */
package nz.co.brarora.appcommons.ui.notificationitemview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import app.R
import app.ui.util.TypedArrayReader
import app.ui.util.createGlowBackground

class NotificationItemView(context: Context, attrs: AttributeSet?): LinearLayout(context, attrs) {

    /**
     * Records the icon resource read from XML. Assigning it later does not change the displayed
     * image, which only render and setNotification set.
     */
    var icon: Int = 0
    private var message: String = ""
    private var actionIcon: Int = 0
    private var backgroundColor: Int = 0
    private var glowColor: Int = 0
    private var cornerRadius: Int = 0
    private var glowSize: Int = 0
    private val animationDuration = context.resources.getInteger(R.integer.notification_animation_duration).toLong()
    private val iconView: ImageView
    private val messageView: TextView
    private val actionIconView: ImageView
    private val backgroundView: LinearLayout
    private val progressBar: ProgressBar

    init {
        LayoutInflater.from(context).inflate(R.layout.notification_item, this)
        iconView = findViewById(R.id.notification_icon)
        messageView = findViewById(R.id.notification_message)
        actionIconView = findViewById(R.id.notification_action_icon)
        backgroundView = findViewById(R.id.notification_container)
        progressBar = findViewById(R.id.notification_progress)
        // Defaults are set before the attributes are read, so each style field has a value even
        // when an attribute is absent.
        applyDefaults()
        readAttributes(attrs)
    }

    private fun applyDefaults() {
        val resources = resources ?: return
        backgroundColor = resources.getColor(R.color.sunrisePink)
        glowColor = resources.getColor(R.color.cloudBurst30)
        cornerRadius = resources.getDimensionPixelSize(R.dimen.notification_corner_radius)
        glowSize = resources.getDimensionPixelSize(R.dimen.notification_glow_size)
    }

    /**
     * Reads every styled attribute into the fields and then renders. The borderColor attribute is
     * stored in backgroundColor and handed to render as the border color, and missing resource ids
     * fall back to 0.
     */
    private fun readAttributes(attrs: AttributeSet?) {
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.NotificationItemView)
            this.icon = typedArray.getResourceId(R.styleable.NotificationItemView_iconRes, 0)
            this.message = with(TypedArrayReader) { typedArray.getStringOrEmpty(R.styleable.NotificationItemView_message) }
            this.actionIcon = typedArray.getResourceId(R.styleable.NotificationItemView_actionIcon, 0)
            this.backgroundColor = typedArray.getColor(R.styleable.NotificationItemView_borderColor, resources.getColor(R.color.sunrisePink))
            this.glowColor = typedArray.getColor(R.styleable.NotificationItemView_glowColor, resources.getColor(R.color.cloudBurst30))
            this.cornerRadius = typedArray.getDimensionPixelSize(R.styleable.NotificationItemView_radius, resources.getDimensionPixelSize(R.dimen.notification_corner_radius))
            this.glowSize = typedArray.getDimensionPixelSize(R.styleable.NotificationItemView_glowSize, resources.getDimensionPixelSize(R.dimen.notification_glow_size))
            render(icon, message, actionIcon, backgroundColor, glowColor, cornerRadius, glowSize)
            typedArray.recycle()
        }
    }

    private fun render(
            @DrawableRes iconRes: Int,
            message: String,
            @DrawableRes actionIconRes: Int,
            @ColorInt borderColor: Int,
            @ColorInt glowColor: Int,
            cornerRadius: Int,
            glowSize: Int
    ) {
        iconView.setImageResource(iconRes)
        messageView.text = message
        actionIconView.setImageResource(actionIconRes)
        // The container's background is replaced on each render by a new drawable from
        // createGlowBackground, built from the colors, radius and glow size passed in.
        backgroundView.background = createGlowBackground(this, borderColor, glowColor, cornerRadius, glowSize)
    }

    /**
     * Changes only the two views. The action icon, the background and the stored icon and message
     * fields keep their earlier values.
     */
    fun setNotification(message: String, @DrawableRes icon: Int) {
        iconView.setImageResource(icon)
        messageView.text = message
    }
}
