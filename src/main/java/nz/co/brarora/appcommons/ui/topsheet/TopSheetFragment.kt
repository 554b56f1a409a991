/*
 * A base fragment that places subclass content in a sheet driven by TopSheetBehavior, with a
 * dimming view behind it. onCreateView inflates the frame, has the subclass fill the content
 * container, starts the sheet collapsed and wires up the callbacks. Expanding the sheet makes the
 * outside view visible. Tapping that view collapses the sheet, sliding fades it, and reaching the
 * collapsed state hides it.
 */
package nz.co.brarora.appcommons.ui.topsheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import res.R.id as ResId
import res.R.layout as ResLayout
abstract class TopSheetFragment : Fragment() {

    private lateinit var topSheetBehavior: TopSheetBehavior<FrameLayout>
    private lateinit var outsideTopSheet: View
    private lateinit var topSheetContent: FrameLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(ResLayout.topSheetFragment, container, false)
        // This runs before the lateinit fields are assigned, so inflateContent must not call
        // setExpanded or any other member that reads them.
        inflateContent(inflater, view.findViewById(ResId.topSheetContent))
        outsideTopSheet = view.findViewById(ResId.outsideTopSheet)
        topSheetContent = view.findViewById(ResId.topSheetContent)
        topSheetBehavior = TopSheetBehavior.from(topSheetContent)
        // 4: collapsed
        topSheetBehavior.state = 4
        setUpBehavior()
        return view
    }

    fun show(manager: FragmentManager, tag: String?) {
        // Adds itself over the activity's content view only when the manager has no fragment with
        // that tag; commitAllowingStateLoss lets the commit go through even after the activity's
        // state has been saved.
        if (manager.findFragmentByTag(tag) == null) {
            manager.beginTransaction()
                    .add(android.R.id.content, this)
                    .commitAllowingStateLoss()
        }
    }

    private fun setUpBehavior() {
        outsideTopSheet.setOnClickListener { hideOnOutsideClick(it) }
        topSheetBehavior.addCallback(object : TopSheetBehavior.TopSheetCallback {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // 4: collapsed
                if (newState == 4) {
                    outsideTopSheet.visibility = View.GONE
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // A fully expanded offset of 1 gives an alpha of 0.4.
                outsideTopSheet.alpha = slideOffset / 2.5f
            }
        })
    }

    private fun hideOnOutsideClick(view: View) {
        setExpanded(false)
    }

    fun setExpanded(shouldShow: Boolean) {
        if (shouldShow) {
            outsideTopSheet.visibility = View.VISIBLE
            // 3: expanded
            topSheetBehavior.state = 3
        } else {
            // 4: collapsed
            topSheetBehavior.state = 4
        }
    }

    abstract fun inflateContent(inflater: LayoutInflater, container: ViewGroup)
}
