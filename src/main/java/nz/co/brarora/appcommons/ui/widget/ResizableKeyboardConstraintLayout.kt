/*
 * A ConstraintLayout that attaches its KeyboardInsetHelper while attached to a window and detaches
 * it when removed.
 */
package nz.co.brarora.appcommons.ui.widget

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout

class ResizableKeyboardConstraintLayout @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

  /**
   * attrs!! throws NullPointerException when the view is built from code without attributes.
   */
  private val keyboardResizer = KeyboardInsetHelper(this, attrs!!)

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    keyboardResizer.attach()
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    keyboardResizer.detach()
  }
}
