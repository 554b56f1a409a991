/*
 * Shows a dark rounded tooltip balloon beside an anchor view, with an optional bold title, body
 * text and a trailing link that closes the tooltip when tapped. show() first checks that the
 * anchor's centre lies inside the content root. showTooltip then configures one Balloon.Builder,
 * and showBalloon builds, styles and places the balloon on the chosen side. With DYNAMIC placement
 * a trial balloon is built and measured so the free space above, below and beside the anchor can
 * be compared with the tooltip's size. Fields are read only at show time, so setters must be
 * called before show().
 */
package nz.co.brarora.appcommons.ui.dashboardredesign

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.text.style.TextAppearanceSpan
import android.view.Gravity
import android.view.View
import android.view.View.MeasureSpec.UNSPECIFIED
import android.view.View.MeasureSpec.makeMeasureSpec
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import appcommons.R
import com.skydoves.balloon.Balloon
import com.skydoves.balloon.radius.RadiusLayout
import com.skydoves.balloon.ArrowOrientation
import com.skydoves.balloon.ArrowOrientationRules
import com.skydoves.balloon.ArrowPositionRules
import com.skydoves.balloon.BalloonAnimation
import com.skydoves.balloon.R.id as BalloonIds
import app.ui.support.getScreenLocation
import app.ui.util.contextSpToPx

/**
 * Each show() call builds a new balloon from the current field values.
 */
class DashboardTooltip(private val context: Context) {

    companion object {
        private val DEFAULT_PLACEMENT = TooltipPlacement.DYNAMIC
    }

    private var placement = DEFAULT_PLACEMENT
    /**
     * Used both as the balloon width and as the side-space threshold in DYNAMIC placement.
     */
    private var width = 220
    /**
     * Applied only in the DYNAMIC fallback, when neither vertical side nor either horizontal side
     * has room.
     */
    private var widthRatio = 0.8f
    /**
     * An empty title drops both the title line and the small gap after it.
     */
    private var title = ""
    private var subtitle: String? = ""
    private var linkText: String? = ""

    /**
     * Prefers the FrameLayout with id root_view in the anchor's window; findViewById returns null
     * when it is absent, so the window's root view is used instead.
     */
    private fun getContentRoot(tooltipAnchor: View): View = tooltipAnchor.rootView.findViewById<FrameLayout>(R.id.root_view)
        ?: tooltipAnchor.rootView

    /**
     * E.g. title "A", subtitle "B" and link "C" give "A\n\nB\n\nC", where the second and fourth
     * newlines are the shrunken gaps. The link must stay last because styleLinkText finds it by
     * counting back from the end.
     */
    private fun buildText(): CharSequence {

        val titlePart = if (title == "") "" else "$title\n"

        val titleSpan = titlePart.let {
            SpannableString(it).apply {
                setSpan(StyleSpan(Typeface.BOLD), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                setSpan(TextAppearanceSpan(context, R.style.SmallBodyTextBold), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.shade_0)), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }

        // The newline is added even for a null or empty subtitle, so that line is never dropped.
        val subtitleWithSpacing = "${subtitle.orEmpty()}\n"

        val subtitleSpan = SpannableString(subtitleWithSpacing).apply {
            setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.shade_0)), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        val linkTextSpan = linkText.orEmpty().let {
            SpannableString(it).apply {
                setSpan(TextAppearanceSpan(context, R.style.SmallLinkText), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                setSpan(StyleSpan(Typeface.BOLD), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                // DismissLinkSpan keeps this colour instead of the default link colour.
                setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.brand_status_error)), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }

        // Add space when title is not empty
        val spaceTitleToSubtitle = when (title != "") {
            true -> SpannableString("\n").apply {
                // RelativeSizeSpan(.3f) shrinks the blank line to 30% of the text size, giving a
                // small gap rather than a full empty line.
                setSpan(RelativeSizeSpan(.3f), 0, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            }
            else -> ""
        }

        // Add space between subtitle and link
        val spaceSubtitleToLink = SpannableString("\n").apply {
            setSpan(RelativeSizeSpan(.3f), 0, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }

        return TextUtils.concat(
            titleSpan,
            spaceTitleToSubtitle,
            subtitleSpan,
            spaceSubtitleToLink,
            linkTextSpan
        )
    }

    private fun styleLinkText(balloon: Balloon) {
        // Measuring with UNSPECIFIED specs fills measuredHeight on the arrow and content views,
        // which DYNAMIC placement reads to size the tooltip before it is shown.
        balloon.getBalloonArrowView().measure(makeMeasureSpec(0, UNSPECIFIED), makeMeasureSpec(0, UNSPECIFIED))

        val baseView = balloon.getContentView()

        baseView.measure(makeMeasureSpec(0, UNSPECIFIED), makeMeasureSpec(0, UNSPECIFIED))

        val textView: TextView = baseView.findViewById(BalloonIds.balloon_text)

        // TextView.setLineHeight exists only from API 28, so older devices keep the default line
        // spacing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            textView.lineHeight = textView.context.contextSpToPx(20F).toInt()
        }

        // Resets the text appearance; spans already on the text from buildText still style their
        // ranges.
        textView.setTextAppearance(R.style.SmallBodyText)

        val text = textView.text
        val spannable = SpannableString.valueOf(text)
        val clickable = DismissLinkSpan(balloon)
        // The link occupies the last linkText.length characters, so a 20-character text with link
        // "Close" gets the span over 15 to 20; a null or empty link gives an empty span.
        spannable.setSpan(clickable, spannable.length - linkText.orEmpty().length, spannable.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        textView.text = spannable
        // Without LinkMovementMethod, taps on the ClickableSpan would not reach its onClick.
        textView.movementMethod = LinkMovementMethod.getInstance()

        // Make sure WRAP_CONTENT is set so that height can be calculated on
        // the contents of the view
        textView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        balloon.getContentView().findViewById<RadiusLayout>(BalloonIds.balloon_card).layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT

        textView.requestLayout()

        // Hides the highlight LinkMovementMethod would otherwise draw over the link while it is
        // pressed.
        textView.setHighlightColor(Color.TRANSPARENT)
    }

    class DismissLinkSpan(private val balloon: Balloon) : ClickableSpan() {
        override fun updateDrawState(ds: TextPaint) {
            // Not calling super keeps the colour set in buildText, since ClickableSpan's default
            // applies the link colour and an underline.
            ds.isUnderlineText = false
        }

        override fun onClick(widget: View) {
            balloon.dismiss()
        }
    }

    // Checks that the centre of the anchor lies within the content root
    private fun isAnchorInRoot(tooltipAnchor: View): Boolean {
        val root = getContentRoot(tooltipAnchor)

        val targetLoc = tooltipAnchor.getScreenLocation()
        // Integer halving: an anchor at x 100 with measured width 51 gives midX 125.
        val midX = targetLoc.x + tooltipAnchor.measuredWidth / 2
        val midY = targetLoc.y + tooltipAnchor.measuredHeight / 2

        // Both ranges are inclusive, so a centre exactly on the root's edge still counts as
        // inside.
        return midX in root.getScreenLocation().x..root.getScreenLocation().x +  root.width
            && midY in root.getScreenLocation().y..root.getScreenLocation().y +  root.height

    }

    private fun showBalloon(
        tooltipBuilder: Balloon.Builder,
        tooltipAnchor: View,
        arrowOrientation: ArrowOrientation,
        widthRatio: Float? = null,
    ) {
        // A null widthRatio leaves whatever ratio the builder already has.
        widthRatio?.let {
            tooltipBuilder.setWidthRatio(it)
        }

        // The arrow points back at the anchor, so the balloon sits on the opposite side: a BOTTOM
        // arrow places it above via showAlignTop and a START arrow places it to the right. Any
        // other orientation falls back to above.
        tooltipBuilder.setArrowOrientation(arrowOrientation).also {
            val tooltip = it.build()
            styleLinkText(tooltip)
            when (arrowOrientation) {
                ArrowOrientation.BOTTOM -> tooltip.showAlignTop(tooltipAnchor)
                ArrowOrientation.TOP -> tooltip.showAlignBottom(tooltipAnchor)
                ArrowOrientation.START -> tooltip.showAlignRight(tooltipAnchor)
                ArrowOrientation.END -> tooltip.showAlignLeft(tooltipAnchor)
                else -> tooltip.showAlignTop(tooltipAnchor)
            }
        }
    }

    private fun showTooltip(tooltipAnchor: View) {
        Balloon.Builder(context).apply {
            setWidth(this@DashboardTooltip.width)
            setHeight(Int.MIN_VALUE)
            setText(buildText())
            setTextGravity(Gravity.START)
            setTextSize(14F)
            setArrowDrawableResource(R.drawable.ic_fwd_small)
            setArrowSize(8)
            setCornerRadius(12F)
            setPadding(14)
            setArrowPositionRules(ArrowPositionRules.ALIGN_ANCHOR)
            setAlpha(1f)
            setArrowOrientationRules(ArrowOrientationRules.ALIGN_FIXED)
            setElevation(0)
            setTextColorResource(R.color.shade_0)
            setBackgroundColorResource(R.color.shade_1200)
            setBalloonAnimation(BalloonAnimation.FADE)
            setLifecycleOwner(context as? androidx.lifecycle.LifecycleOwner)

            // Handle tooltip placement logic for different positions
            when (placement) {
                // Each fixed placement maps to the opposite arrow, so TOP puts the balloon above
                // the anchor.
                TooltipPlacement.TOP -> showBalloon(this, tooltipAnchor, ArrowOrientation.BOTTOM)
                TooltipPlacement.BOTTOM -> showBalloon(this, tooltipAnchor, ArrowOrientation.TOP)
                TooltipPlacement.LEFT -> showBalloon(this, tooltipAnchor, ArrowOrientation.END)
                TooltipPlacement.RIGHT -> showBalloon(this, tooltipAnchor, ArrowOrientation.START)

                // If placement is dynamic, find the best displacement
                TooltipPlacement.DYNAMIC -> {

                    // This trial balloon is only built and measured to size the tooltip;
                    // showBalloon later builds a separate one from the same builder to display.
                    val tooltip = setArrowOrientation(ArrowOrientation.BOTTOM).build()
                    styleLinkText(tooltip)

                    // Getting the tooltip parent layout
                    val root = getContentRoot(tooltipAnchor)
                    // Save dimensions to determine position
                    val targetLoc = tooltipAnchor.getScreenLocation()
                    // Measured from the root's top to the anchor's top edge. E.g. root at y=0
                    // with height 2000 and anchor at y=1500 with height 100 gives 1500 here and
                    // 400 for topSpaceToTarget.
                    val bottomSpaceToTarget =
                        targetLoc.y - root.getScreenLocation().y
                    val topSpaceToTarget = root.getScreenLocation().y + root.height - (targetLoc.y + tooltipAnchor.height)
                    // The 1.3 factor adds 30% headroom; content 200 plus arrow 20 gives 286.
                    val tooltipSpace = (tooltip.getContentView().measuredHeight + tooltip.getBalloonArrowView().measuredHeight) * 1.3f
                    // The free width from the anchor's right edge to the root's right edge;
                    // leftSpaceIfAnchored is the width from the root's left edge to the anchor's
                    // left edge.
                    val rightSpaceIfAnchored =
                        root.getScreenLocation().x + root.width - (targetLoc.x + tooltipAnchor.width)
                    val leftSpaceIfAnchored = targetLoc.x - root.getScreenLocation().x

                    when {
                        // Neither vertical space is large enough for the tooltip
                        bottomSpaceToTarget.toFloat() < tooltipSpace && topSpaceToTarget < tooltipSpace -> {
                            // Enough room beside the anchor on the right for the tooltip width
                            if (rightSpaceIfAnchored > this@DashboardTooltip.width)
                                // E.g. with 200 above, 250 below and tooltipSpace 286, neither
                                // vertical side fits, so more than width on the right puts the
                                // balloon right of the anchor.
                                showBalloon(this, tooltipAnchor, ArrowOrientation.START)
                            // Enough room beside the anchor on the left for the tooltip width
                            else if (leftSpaceIfAnchored > this@DashboardTooltip.width)
                                showBalloon(this, tooltipAnchor, ArrowOrientation.END)
                            else {
                                // Use the vertical side with more space, limited by the width ratio
                                when {
                                    // Continuing the example, if neither horizontal side fits
                                    // either, 200 below 250 picks a TOP arrow, placing the balloon
                                    // below the anchor; a tie places it above.
                                    bottomSpaceToTarget >= topSpaceToTarget ->
                                        showBalloon(this, tooltipAnchor, ArrowOrientation.BOTTOM, this@DashboardTooltip.widthRatio)
                                    else -> showBalloon(this, tooltipAnchor, ArrowOrientation.TOP, this@DashboardTooltip.widthRatio)
                                }
                            }
                        }
                        // Only topSpaceToTarget is large enough
                        bottomSpaceToTarget < tooltipSpace -> showBalloon(this, tooltipAnchor, ArrowOrientation.TOP)
                        // bottomSpaceToTarget is large enough
                        bottomSpaceToTarget >= tooltipSpace -> showBalloon(this, tooltipAnchor, ArrowOrientation.BOTTOM)
                    }
                }
            }
        }
    }

    /**
     * Null and empty both leave no link text and no clickable range.
     */
    fun setLinkText(text: String?) {
        linkText = text
    }

    fun setSubtitle(text: String?) {
        subtitle = text
    }

    fun setWidth(tooltipWidth: Int) {
        width = tooltipWidth
    }

    fun show(tooltipAnchor: View) {
        // An anchor whose centre is outside the content root gets no tooltip and no error.
        if (isAnchorInRoot(tooltipAnchor))
            showTooltip(tooltipAnchor)
    }
}
