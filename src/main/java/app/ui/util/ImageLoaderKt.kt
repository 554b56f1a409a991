/*
 * Loads an image URL into an ImageView through Glide. It can hide the view when there is no URL,
 * and it can show a tinted circular spinner as the placeholder while the image loads.
 */
package app.ui.util

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import app.R
import com.bumptech.glide.Glide

@Suppress("SameParameterValue")
private fun createSpinner(context: Context): Drawable {
    return CircularProgressDrawable(context).apply {
        setColorSchemeColors(ContextCompat.getColor(context, R.color.spinnerColor))
        strokeWidth = context.resources.getDimension(R.dimen.spinnerStroke)
        centerRadius = context.resources.getDimension(R.dimen.spinnerRadius)
        // Started here so the drawable is already spinning when Glide shows it as the placeholder.
        start()
    }
}

fun ImageView.loadImage(
    url: String?,
    hideIfNullOrEmpty: Boolean,
    isSpinnerEnabled: Boolean,
) {
    // The view is hidden only for a null or empty URL with hiding requested; otherwise it is reset
    // to VISIBLE, so an earlier hide does not stick.
    if (hideIfNullOrEmpty && url.isNullOrEmpty()) {
        visibility = View.GONE
        return
    } else {
        visibility = View.VISIBLE
    }
    Glide.with(this)
        .load(url)
        .placeholder(if (isSpinnerEnabled) createSpinner(context) else null)
        .into(this)
}

fun ImageView.loadImageOrHide(url: String?) {
    loadImage(url, true, false)
}
