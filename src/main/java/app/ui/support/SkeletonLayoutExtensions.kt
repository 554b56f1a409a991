/*
 * Hiding sets the layout GONE and restores the original content. Showing makes it VISIBLE and
 * calls the member showSkeleton, which Kotlin picks over this same-named extension.
 */
package app.ui.support

import android.view.View
import com.faltenreich.skeletonlayout.SkeletonLayout

internal fun SkeletonLayout.hideSkeleton() {
    visibility = View.GONE
    showOriginal()
}

internal fun SkeletonLayout.showSkeleton() {
    visibility = View.VISIBLE
    showSkeleton()
}
