/*
 * Shows one license as an underlined row and reports its licenseUrl when the row is tapped. As
 * with library rows, the listener is set at construction and reads the license stored by the
 * latest bind. The adapter supplies onItemClick after the factory creates the holder.
 */
package app.licenses

import android.text.SpannableStringBuilder
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.style.UnderlineSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.licenses.model.License
import app.ui.util.inflateChild
import accountres.R.id as IdRes
import accountres.R.layout as LayoutRes
class LicenseViewHolder(itemView: View) : BaseViewHolder(itemView) {
    private val nameView = itemView.findViewById<TextView>(IdRes.license_name)
    private var license: License? = null

    var onItemClick: (String) -> Unit = {}

    init {
        nameView.setOnClickListener {
            val licenseUrl = license?.licenseUrl

            // A license without a licenseUrl ignores taps, even though its name is still
            // underlined.
            if (licenseUrl != null) {
                onItemClick(licenseUrl)
            }
        }
    }

    class Factory {
        fun create(container: ViewGroup) =
            LicenseViewHolder(container.inflateChild(LayoutRes.item_license))
    }

    fun bind(license: License) {
        this.license = license
        nameView.text = SpannableStringBuilder().also { sb ->
            sb.append(license.name, UnderlineSpan(), SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    companion object {
        val FACTORY = LicenseViewHolder.Factory()
    }
}
