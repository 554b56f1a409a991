/*
 * Serves an already-built fragment list to a ViewPager2, one page per entry, returning the list
 * element at each position.
 */
package alvirix

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.setters.AlviRixFragment

class SlidesPagerAdapter(
    parent: AppCompatActivity,
    private val listFragments: List<AlviRixFragment>
) : FragmentStateAdapter(parent) {

    override fun getItemCount(): Int = listFragments.size

    override fun createFragment(position: Int): Fragment = listFragments[position]
}
