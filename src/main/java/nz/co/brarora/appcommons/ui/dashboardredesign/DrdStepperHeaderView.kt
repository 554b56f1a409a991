/*
 * A header bar built from an inflated binding layout, holding a toolbar, title, subtitle and
 * progress view that callers show, hide and fill through the public setters. Construction inflates
 * the layout into this LinearLayout and sets the visible navigation icon. It then copies the
 * primaryLabel and secondaryLabel attributes into the title and subtitle.
 */
package nz.co.brarora.appcommons.ui.dashboardredesign

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import ei.DrdStepperHeaderBinding
import sh.R.drawable as ResDrawable
import sh.R.styleable as ResStyleable
class DrdStepperHeaderView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    interface StepperHeaderClickListener

    /**
     * Attaching to this view makes the layout's views its children; it is declared before init
     * because init reaches binding through setToolBar.
     */
    private var binding =
        DrdStepperHeaderBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        setToolBar(true)
        applyAttributes(attrs)
    }

    /**
     * Setting a label writes it to the bound text view and then invalidates the header.
     */
    private var primaryLabel: String = ""
        set(value) {
            field = value
            binding.title.text = value
            redraw()
        }

    private var secondaryLabel: String = ""
        set(value) {
            field = value
            binding.subtitle.text = value
            redraw()
        }

    private fun applyAttributes(attrs: AttributeSet?) {
        // With no attributes, neither label is read and the text views keep their inflated text.
        attrs?.let {

            val typedArray = context.obtainStyledAttributes(it, ResStyleable.DrdStepperHeaderView)

            primaryLabel = typedArray.getString(ResStyleable.DrdStepperHeaderView_primaryLabel).orEmpty()

            secondaryLabel = typedArray.getString(ResStyleable.DrdStepperHeaderView_secondaryLabel).orEmpty()
            typedArray.recycle()
        }
    }

    fun redraw() {
        invalidate()
    }

    fun getToolBar(): Toolbar = binding.toolbar

    fun setListener(stepperHeaderClickListener: StepperHeaderClickListener) {
    }

    fun setPrimaryLable(text: String) {
        primaryLabel = text
    }

    fun setProgressMax(max: Int) {
        binding.progressView.max = max
    }

    fun setProgressVisibility(isVisible: Boolean) {
        // GONE takes the progress view out of layout, not only out of sight.
        binding.progressView.visibility = if (isVisible) VISIBLE else GONE
    }

    fun setSecondaryLable(text: String) {
        secondaryLabel = text
    }

    fun setSubtitleVisibility(isVisible: Boolean) {
        binding.subtitle.visibility = if (isVisible) VISIBLE else GONE
    }

    fun setTitleVisibility(isVisible: Boolean) {
        binding.title.visibility = if (isVisible) VISIBLE else GONE
    }

    /**
     * The flag only chooses which navigation drawable the toolbar shows; the toolbar itself stays
     * visible either way.
     */
    fun setToolBar(visible: Boolean) {
        if (visible)
            binding.toolbar.setNavigationIcon(ResDrawable.ic_navigation_visible)
        else
            binding.toolbar.setNavigationIcon(ResDrawable.ic_navigation_hidden)

        binding.navigation.setOnClickListener {
        }
    }

    companion object {}

}
