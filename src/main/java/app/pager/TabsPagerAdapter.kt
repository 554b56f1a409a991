/*
 * Serves a fixed list of ErrorStateFragment pages to a ViewPager, one page per list entry, with
 * only the visible page resumed.
 */
package app.pager

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import app.ui.ErrorStateFragment

class TabsPagerAdapter(
    private val fm: FragmentManager,
    private val fragments:List<ErrorStateFragment>)
    : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(position: Int): ErrorStateFragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }

    /**
     * POSITION_NONE marks every page as changed, so notifyDataSetChanged makes the ViewPager
     * rebuild all pages.
     */
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }
}
