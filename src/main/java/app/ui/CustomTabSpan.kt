/*
 * Clickable text span that opens its URL in a Custom Tab with the app's primary colour on the
 * toolbar and navigation bar, and the page title shown. The companion's openUrl can also be called
 * directly with any context, without a span.
 */
package app.ui

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.net.Uri
import android.text.style.ClickableSpan
import android.util.Log
import android.view.View
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import app.R

class CustomTabSpan(private val url: String): ClickableSpan() {

    @SuppressLint("CheckResult")
    override fun onClick(widget: View) {
        openUrl(widget.context, url)
    }

    companion object {
        fun openUrl(context: Context, url: String) {
            // The URL string is parsed as given; a malformed value still reaches launchUrl.
            val uri = Uri.parse(url)
            val builder = CustomTabsIntent.Builder()
            builder.setToolbarColor(ContextCompat.getColor(context, R.color.colorPrimary))
            builder.setNavigationBarColor(ContextCompat.getColor(context, R.color.colorPrimary))
            builder.setShowTitle(true)
            val customTabsIntent = builder.build()
            try {
                // Keeps the URL bar visible while the page scrolls.
                customTabsIntent.intent.putExtra(CustomTabsIntent.EXTRA_ENABLE_URLBAR_HIDING, false)
                customTabsIntent.launchUrl(context, uri)
            } catch (e: ActivityNotFoundException) {
                Log.wtf("javaClass", e)
            }
        }
    }
}
