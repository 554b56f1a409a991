package nz.co.sydedex.homemoveredesign.ui

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.b0_2
import app.ui.ErrorStateFragment

class ChoosePlanPagerAdapter(
        private val fragmentManager: FragmentManager,
        private val fragments: ArrayList<ErrorStateFragment>,
        private val choosePlanPageIndex: Int
) : b0_2(fragmentManager, 1) {

    override fun v(position: Int): ErrorStateFragment = fragments[position]

    override fun e() = fragments.size

    override fun f(obj: Any): Int {
        if (obj is ErrorStateFragment) {
            // -2: the fragment is no longer in the list
            return fragments.indexOf(obj).takeIf { it != -1 } ?: -2
        }
        return super.f(obj)
    }

    fun showChoosePlan() {
        if (!isChoosePlanShown()) {
            // Inserting at choosePlanPageIndex shifts every later page up by one; hideChoosePlan
            // removes the same slot.
            fragments.add(choosePlanPageIndex, ChoosePlanFragment.create())
            l()
        }
    }

    fun hideChoosePlan() {
        if (isChoosePlanShown()) {
            fragments.removeAt(choosePlanPageIndex)
            l()
        }
    }

    /**
     * Requires the list to hold an entry at choosePlanPageIndex, or indexing throws.
     */
    private fun isChoosePlanShown() = fragments[choosePlanPageIndex] is ChoosePlanFragment
}
