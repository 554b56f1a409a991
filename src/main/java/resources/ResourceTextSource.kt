package resources

import android.content.Context
import app.text.TextSource
import nz.co.selvovik.R

/** The magic-link URL scheme, from the app's resources. */
class ResourceTextSource(private val context: Context) : TextSource {
    override fun getText(): String = context.getString(R.string.magic_link_scheme)
}
