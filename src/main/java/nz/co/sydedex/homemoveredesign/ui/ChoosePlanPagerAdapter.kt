/*
 * Feeds a ViewPager from a mutable list of pages in which the plan page can be inserted or removed
 * at a fixed index at runtime. showChoosePlan and hideChoosePlan edit that list and call
 * notifyDataSetChanged. getItemPosition then reports fragments that are no longer listed as
 * POSITION_NONE, so the pager drops them.
 */
package nz.co.sydedex.homemoveredesign.ui

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import app.ui.ErrorStateFragment
import nz.co.sydedex.homemoveredesign.ui.AlraVoPlanFragment as ChoosePlanFragment

class ChoosePlanPagerAdapter(
        private val fragmentManager: FragmentManager,
        private val fragments: ArrayList<ErrorStateFragment>,
        private val choosePlanPageIndex: Int
) : FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(position: Int): ErrorStateFragment = fragments[position]

    override fun getCount() = fragments.size

    // Ids follow the page layout with the plan page present, so later pages keep their id
    // whether or not it is shown.
    override fun getItemId(position: Int): Long =
            if (position >= choosePlanPageIndex && !isChoosePlanShown()) position + 1L else position.toLong()

    override fun getItemPosition(obj: Any): Int {
        if (obj is ErrorStateFragment) {
            // -2: the fragment is no longer in the list
            return fragments.indexOf(obj).takeIf { it != -1 } ?: POSITION_NONE
        }
        return super.getItemPosition(obj)
    }

    fun showChoosePlan() {
        if (!isChoosePlanShown()) {
            // Later pages shift right by one but keep their ids, because getItemId adds one only
            // while the plan page is absent. For example, with index 1 a page at position 1 has id
            // 2 before insertion, and after insertion it sits at position 2, still with id 2.
            fragments.add(choosePlanPageIndex, ChoosePlanFragment.create())
            notifyDataSetChanged()
        }
    }

    fun hideChoosePlan() {
        if (isChoosePlanShown()) {
            fragments.removeAt(choosePlanPageIndex)
            notifyDataSetChanged()
        }
    }

    /**
     * Needs the list to hold more than choosePlanPageIndex entries; otherwise indexing throws.
     */
    private fun isChoosePlanShown() = fragments[choosePlanPageIndex] is ChoosePlanFragment
}
