/*
 * Contract for a fragment pager: back handling, plus each fragment's title string resource, id
 * resource, offset, count and index. Only getPageOffset accepts a null fragment.
 */
package fragment.pages

import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment

interface FragmentPager {
    fun onBackPressed()

    @StringRes
    fun getPageTitle(frag: Fragment): Int

    @IdRes
    fun getPageId(frag: Fragment): Int
    fun getPageOffset(frag: Fragment?): Int
    fun getPageCount(frag: Fragment): Int
    fun getPageIndex(frag: Fragment): Int
}
