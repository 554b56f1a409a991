/*
 * A link span that keeps URLSpan's click and colour handling but drops the underline.
 */
package nz.co.sydedex.genesis.feature.usage.dashboardredesign.ui

import android.text.TextPaint
import android.text.style.URLSpan

internal class NoUnderlineUrlSpan(url: String) : URLSpan(url) {
    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        // Set after super, which turns the underline on.
        ds.isUnderlineText = false
    }
}
