/*
 * Shows a feedback banner built from an inflated layout with an icon, a title and a subtitle. It
 * is set up either from XML attributes when constructed or through the public setters. The
 * constructor inflates the binding before applying attributes, because every setter writes into
 * binding views. The chosen FeedbackStyle picks the icon and one of two background drawables, and
 * useAlternateBackground decides which background. That flag must be set before a style is
 * applied. Text setters request a redraw but leave visibility alone.
 */
package nz.co.brarora.appcommons.ui.dashboardredesign

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import ei.DrdFeedbackViewBinding
import sh.R.drawable as ResDrawable
import sh.R.styleable as ResStyleable
class DrdFeedbackView : LinearLayout {

    /**
     * Assigned in the two-argument constructor before anything reads it; the one-argument
     * constructor delegates there, so every instance gets it.
     */
    private var binding: DrdFeedbackViewBinding

    private var titleText = ""
    private var subtitleText = ""
    private var style = defaultStyle
    /**
     * Read by setViewStyle only when a style is applied, so changing it has no visible effect
     * until a style is applied again.
     */
    private var useAlternateBackground = true

    /**
     * Declaration order matters: applyAttributes turns the feedbackStyle integer into a constant
     * by ordinal, so 0 gives FEEDBACK, 3 gives ERROR, and a value outside 0..3 throws.
     */
    enum class FeedbackStyle {
        FEEDBACK,
        SUCCESS,
        WARNING,
        ERROR
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // Inflates the layout and attaches it to this view; this must run before applyAttributes
        // because its setters write into the binding.
        binding = DrdFeedbackViewBinding.inflate(LayoutInflater.from(context), this, true)
        applyAttributes(attrs)
    }

    /**
     * Does nothing when attrs is null. A missing title or subtitle attribute becomes an empty
     * string, which then hides that TextView.
     */
    private fun applyAttributes(attrs: AttributeSet?) {
        attrs?.let {
            with(context.obtainStyledAttributes(attrs, ResStyleable.DrdFeedbackView)) {
                setTitleLabel(getString(ResStyleable.DrdFeedbackView_titleLabel) ?: "")
                setSubtitleLabel(getString(ResStyleable.DrdFeedbackView_subtitleLabel) ?: "")
                setTitleVisibility(titleText.isNotEmpty())
                setSubtitleVisibility(subtitleText.isNotEmpty())
                // Read before setStyle below, because setViewStyle chooses the background from
                // this flag; a missing attribute keeps the alternate background.
                useAlternateBackground = getBoolean(ResStyleable.DrdFeedbackView_useAlternateBackground, true)
                // The fallback is the current style's ordinal, so a missing attribute keeps
                // FEEDBACK (ordinal 0).
                setStyle(FeedbackStyle.values()[getInt(ResStyleable.DrdFeedbackView_feedbackStyle, style.ordinal)])
                // Releases the TypedArray; nothing may read from it after this.
                recycle()
            }
        }
    }

    /**
     * Stores the style, then pushes its icon and background into the views.
     */
    private fun setStyle(value: FeedbackStyle) {
        style = value
        setViewStyle(style)
        refresh()
    }

    private fun setSubtitleLabel(value: String) {
        subtitleText = value
        binding.subtitle.text = subtitleText
        refresh()
    }

    private fun setTitleLabel(value: String) {
        titleText = value
        binding.title.text = titleText
        refresh()
    }

    val subtitle: TextView
        get() = binding.subtitle

    /**
     * Only schedules a redraw; it does not request a new measure or layout.
     */
    fun refresh() = invalidate()

    fun setSubtitle(text: String) = setSubtitleLabel(text)

    fun setSubtitleVisibility(isVisible: Boolean) {
        binding.subtitle.visibility = if (isVisible) View.VISIBLE else GONE
    }

    /**
     * Changes only the text; an empty string leaves the title visible unless setTitleVisibility is
     * also called.
     */
    fun setTitle(text: String) = setTitleLabel(text)

    fun setTitleVisibility(isVisible: Boolean) {
        binding.title.visibility = if (isVisible) View.VISIBLE else GONE
    }

    /**
     * Does not update the stored style field, and it reads useAlternateBackground at call time.
     * Each style maps to one icon and two backgrounds; for example, WARNING with the flag true
     * uses bg_feedback_warning_alternate.
     */
    fun setViewStyle(style: FeedbackStyle) {
        with(binding) {
            when (style) {
                FeedbackStyle.FEEDBACK -> {
                    feedbackIcon.setImageResource(ResDrawable.ic_feedback_info)
                    if (useAlternateBackground) {
                        feedbackContainer.setBackgroundResource(ResDrawable.bg_feedback_info_alternate)
                    } else {
                        feedbackContainer.setBackgroundResource(ResDrawable.bg_feedback_info)
                    }
                }
                FeedbackStyle.SUCCESS -> {
                    feedbackIcon.setImageResource(ResDrawable.ic_feedback_success)
                    if (useAlternateBackground) {
                        feedbackContainer.setBackgroundResource(ResDrawable.bg_feedback_success_alternate)
                    } else {
                        feedbackContainer.setBackgroundResource(ResDrawable.bg_feedback_success)
                    }
                }
                FeedbackStyle.WARNING -> {
                    feedbackIcon.setImageResource(ResDrawable.ic_feedback_warning)
                    if (useAlternateBackground) {
                        feedbackContainer.setBackgroundResource(ResDrawable.bg_feedback_warning_alternate)
                    } else {
                        feedbackContainer.setBackgroundResource(ResDrawable.bg_feedback_warning)
                    }
                }
                FeedbackStyle.ERROR -> {
                    feedbackIcon.setImageResource(ResDrawable.ic_feedback_error)
                    if (useAlternateBackground) {
                        feedbackContainer.setBackgroundResource(ResDrawable.bg_feedback_error_alternate)
                    } else {
                        feedbackContainer.setBackgroundResource(ResDrawable.bg_feedback_error)
                    }
                }
            }
        }
    }

    companion object {
        private val defaultStyle = FeedbackStyle.FEEDBACK
    }
}
