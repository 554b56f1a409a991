/*
 * Shows a centred, wrap-content indeterminate ProgressBar built in code, optionally tinted from
 * the tint styled attribute.
 */
package nz.co.brarora.appcommons.ui.widget

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ProgressBar
import resources.R.styleable as ResStyleable
class LoadingIndicatorView
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

  init {
    val typedArray =
        context.obtainStyledAttributes(attrs, ResStyleable.LoadingIndicatorView, defStyleAttr, 0)

    val tint = typedArray.getColorStateList(ResStyleable.LoadingIndicatorView_tint)

    // The tint is read before recycling, since the TypedArray must not be used afterwards.
    typedArray.recycle()

    addView(
        ProgressBar(context).apply {
          isIndeterminate = true

          if (tint != null) {
            indeterminateTintList = tint
            // SRC_IN paints the tint colour over the spinner's shape while keeping its alpha; with
            // no tint attribute the default colours stay.
            indeterminateTintMode = PorterDuff.Mode.SRC_IN
          }
        },
        LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER),
    )
  }
}
