/*
 * Shows a fill view whose width tracks a percentage, plus a text view showing that value with a
 * label. The constructor reads the progress, fill colour and label from XML attributes, and
 * setProgress stores the value and sets the text. The width animation waits for the first layout
 * pass, because animateFill needs measured widths. Once that pass sets pendingAnimation, every
 * later setProgress call animates straight away.
 */
package nz.co.brarora.appcommons.ui.progressbar

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.PorterDuff
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import res.R.color as ResColor
import res.R.id as ResId
import res.R.layout as ResLayout
import res.R.string as ResString
import res.R.styleable as ResStyleable
import app.ui.util.viewDpToPxInt as dpToPxInt

class SimpleProgressBar(
        context: Context,
        attrs: AttributeSet?
) : RelativeLayout(context, attrs) {

    private val progressFill: View
    private val progressText: TextView
    private var progressLabel: String = ""
    private var progress: Int = -1
    /**
     * Stays false until the first layout animates the fill; while it is false, setProgress only
     * stores the value and updates the text.
     */
    private var pendingAnimation = false

    init {
        View.inflate(context, ResLayout.simpleProgressBar, this)
        layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        progressFill = findViewById(ResId.progressFill)
        progressText = findViewById(ResId.progressText)
        progressLabel = context.getString(ResString.progressLabel)

        // Animate once the first layout pass has measured the views; later progress changes animate directly
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (progress >= 0) {
                    animateFill()
                    pendingAnimation = true
                }
                // Removing the listener here makes it run only once; if progress was still
                // negative at that point, pendingAnimation stays false.
                viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })

        val typedArray = context.obtainStyledAttributes(attrs, ResStyleable.SimpleProgressBar, 0, 0)
        val progress = typedArray.getInt(ResStyleable.SimpleProgressBar_progress, 0)
        val defColor = ContextCompat.getColor(context, ResColor.progressFillDefault)
        val color = typedArray.getColor(ResStyleable.SimpleProgressBar_color, defColor)
        // Only a colour that differs from the default resource is applied; otherwise the fill's
        // background is left untouched.
        if (color != defColor) setColor(color)

        val label = typedArray.getString(ResStyleable.SimpleProgressBar_label)
        if (!TextUtils.isEmpty(label)) {
            progressLabel = label!!
        }

        // Uses the XML value, or 0 when the attribute is absent; this local shadows the field of
        // the same name.
        setProgress(progress)
        typedArray.recycle()
    }

    private fun animateFill() {
        // Space kept free for the text: none when empty, otherwise at least 60dp
        val buffer =  if(TextUtils.isEmpty(progressText.text)) 0
        else if (progressText.measuredWidth < dpToPxInt(60)) dpToPxInt(60)
        else progressText.measuredWidth

        // The target width is the free space times the percentage, using integer division: a width
        // of 1000px, a buffer of 180px and progress 50 give 410px. The animator starts from the
        // fill's current width and resizes the fill on each frame for 900ms.
        ValueAnimator.ofInt(progressFill.measuredWidth, (measuredWidth - buffer) * progress / 100)
                .setDuration(900)
                .apply { addUpdateListener { progressFill.layoutParams.width = it.animatedValue as Int;progressFill.requestLayout() } }
                .start()
    }

    fun setColor(color: Int) {
        progressFill.background.apply {
            setTint(color)
            setColorFilter(color, PorterDuff.Mode.SRC)
        }
    }

    fun setProgress(progress: Int) {
        this.progress = progress
        // With a label of "%", progress 42 reads "42%".
        progressText.text = "$progress$progressLabel"
        if (pendingAnimation) animateFill()
    }

    fun setProgress(progress: Int, progressLabel: String) {
        setProgress(progress)
        // Replaces the composed text, so only the given label is shown and the number is not.
        progressText.text = progressLabel
    }

}
