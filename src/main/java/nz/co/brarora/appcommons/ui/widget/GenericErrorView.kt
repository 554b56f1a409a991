/*
 * An error panel with title, image, body text and retry button, inflated from a layout whose
 * defaults can be overridden by styled XML attributes. Clicks on the retry button are forwarded to
 * retryClickListener, which is read at click time.
 */
package nz.co.brarora.appcommons.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import resources.R.id as ResId
import resources.R.layout as ResLayout
import resources.R.styleable as ResStyleable
class GenericErrorView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

  var title: TextView
  var errorImage: ImageView
  var content: TextView
  var retryBtn: TextView

  var retryClickListener: (() -> Unit)? = null
    set(value) {
      // The click handler reads the field when clicked, so assigning null later keeps the button
      // clickable but makes clicks do nothing.
      retryBtn.setOnClickListener { notifyRetryClick() }
      field = value
    }

  init {
    inflate(context, ResLayout.view_generic_error, this)

    retryBtn = findViewById(ResId.retry_button)
    errorImage = findViewById(ResId.error_image)
    title = findViewById(ResId.error_title)
    content = findViewById(ResId.error_content)

    val a = context.obtainStyledAttributes(attrs, ResStyleable.GenericErrorView, defStyleAttr, 0)

    val errImage = a.getResourceId(ResStyleable.GenericErrorView_errorImage, 0)
    val errTitle = a.getText(ResStyleable.GenericErrorView_errorTitle)
    val errContent = a.getText(ResStyleable.GenericErrorView_errorContent)
    val errButtonLabel = a.getText(ResStyleable.GenericErrorView_errorButtonLabel)

    // A zero resource id, or null or empty text, means the attribute was absent, so the layout's
    // own image or text is kept.
    if (errImage != 0) errorImage.setImageResource(errImage)
    if (!errTitle.isNullOrEmpty()) title.text = errTitle
    if (!errContent.isNullOrEmpty()) content.text = errContent
    if (!errButtonLabel.isNullOrEmpty()) retryBtn.text = errButtonLabel

    a.recycle()
  }

  private fun notifyRetryClick() {
    retryClickListener?.invoke()
  }
}
