/*
 * Full-screen activity showing a title and a description, optionally with clickable links, plus a
 * close button. start packs the values into Intent extras under fixed string keys, and onCreate
 * reads the same keys back, so the keys in buildIntent and onCreate must stay identical.
 */
package nz.co.brarora.appcommons.ui.infooverlay

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.doOnPreDraw

import app.markup.MarkupParser
import app.ui.util.StatusBarStyler
import app.ui.util.setTextOrHide

import res.R.id as ResId
import res.R.layout as ResLayout
class InfoOverlayActivity : AppCompatActivity() {
    private val closeButton: View by lazy { findViewById<View>(ResId.closeButton) }
    private val titleView: TextView by lazy { findViewById<TextView>(ResId.titleView) }
    private val descriptionView: TextView by lazy { findViewById<TextView>(ResId.descriptionView) }
    private val scrollView: ScrollView by lazy { findViewById<ScrollView>(ResId.scrollView) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ResLayout.activityInfoOverlay)
        with(StatusBarStyler) { lockPortrait() }

        val extras = intent.extras ?: return
        val title = extras.getString("title")
        val markupEnabled = extras.getBoolean("markup_enabled")

        // A styled CharSequence is used as is and wins over the plain string; only a plain string
        // goes through MarkupParser, and only when markup is enabled.
        val description = extras.getCharSequence("styled_description_key")
            ?: extras.getString("description")?.let { rawDescription ->
                if (markupEnabled) MarkupParser.formatWithLinkColors(rawDescription, this)
                else rawDescription
            }

        titleView.setTextOrHide(title)
        descriptionView.setTextOrHide(description)

        // LinkMovementMethod is needed for link spans in the description to respond to taps.
        if (markupEnabled) {
            descriptionView.movementMethod = android.text.method.LinkMovementMethod.getInstance()
        }

        closeButton.setOnClickListener { finish() }
        // Start at the top once the content has been laid out
        scrollView.doOnPreDraw { scrollView.scrollTo(0, 0) }
    }

    companion object {
        fun start(activity: Activity, title: String, description: CharSequence, enableMarkup: Boolean) =
            activity.startActivity(buildIntent(activity, title, description, enableMarkup))

        private fun buildIntent(context: Context, title: String, description: CharSequence, enableMarkup: Boolean): Intent =
            Intent(context, InfoOverlayActivity::class.java)
                .replaceExtras(Bundle().apply {
                    putString("title", title)
                    // A String goes under the plain key so onCreate can apply markup to it; any
                    // other CharSequence goes under the styled key and is read back as a
                    // CharSequence.
                    if (description is String) {
                        putString("description", description)
                    } else {
                        putCharSequence("styled_description_key", description)
                    }
                    putBoolean("markup_enabled", enableMarkup)
                })
    }
}
