/*
 * Shows one library as a bulleted row and reports the library's link when its name is tapped. The
 * click listener is set once, at construction. It reads whichever library the latest bind stored,
 * so a recycled holder reports the library it was last bound to. The factory inflates the row
 * layout into the given parent, and the adapter assigns onItemClick after creation.
 */
package app.licenses

import android.text.SpannableStringBuilder
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.style.BulletSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.licenses.model.Library
import app.ui.util.inflateChild
import accountres.R.id as IdRes
import accountres.R.layout as LayoutRes
class LibraryViewHolder(itemView: View) : BaseViewHolder(itemView) {
    private val nameView = itemView.findViewById<TextView>(IdRes.library_name)
    /**
     * Null until the first bind, so a tap before binding does nothing.
     */
    private var library: Library? = null

    var onItemClick: (String) -> Unit = {}

    init {
        nameView.setOnClickListener {
            val libraryUrl = library?.url

            // Taps on rows whose library has no url are ignored.
            if (libraryUrl != null) {
                onItemClick(libraryUrl)
            }
        }
    }

    class Factory {
        fun create(container: ViewGroup) =
            LibraryViewHolder(container.inflateChild(LayoutRes.item_library))
    }

    fun bind(library: Library) {
        this.library = library
        nameView.text = library.buildLabel()
    }

    companion object {
        val FACTORY = LibraryViewHolder.Factory()
    }
}

// Bulleted name, underlined only when the library has a link
private fun Library.buildLabel(): CharSequence {
    return SpannableStringBuilder().also { builder ->
        builder.append(" ", BulletSpan(), SPAN_EXCLUSIVE_EXCLUSIVE)
        if (url != null) {
            builder.append(name, UnderlineSpan(), SPAN_EXCLUSIVE_EXCLUSIVE)
        } else {
            builder.append(name)
        }
    }
}
