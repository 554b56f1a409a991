/*
 * Shows a non-cancelable paged dialog of WhatsNew promos. The companion show() stores the list in
 * the arguments; onViewCreated binds the views, wraps the window content for swipe-to-dismiss, and
 * then passes the list to showWhatsNew. Page changes drive the visibility of the arrows. onResume
 * sizes the content area and installs a two-step back key handler. A promo click either routes an
 * in-app deep link or opens a custom tab, then closes the dialog.
 */
package app.whatsnew2

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import base.BaseDialogFragment
import com.google.android.material.tabs.TabLayout
import deeplink.DeepLinkHandler
import deeplink.DeepLinkRouter
import java.lang.ref.WeakReference
import javax.inject.Inject
import nz.co.brarora.appcommons.ui.SwipeableLayout
import nz.co.brarora.newfeatures.whatsnew.domain.model.WhatsNew
import nz.co.brarora.newfeatures.whatsnew.domain.model.WhatsNewList
import presentation.R
import app.ui.CustomTabSpan
import app.ui.SwipeDismissTouchListener
import app.ui.util.BundleExtras

class WhatsNewDialogFragment : BaseDialogFragment(), WhatsNewPagerAdapter.PromoClickListener {

    private lateinit var closeView: ImageButton
    private lateinit var viewPager: ViewPager
    private lateinit var pagerAdapter: WhatsNewPagerAdapter
    private lateinit var dotsIndicator: TabLayout
    private lateinit var nextView: ImageButton
    private lateinit var prevView: ImageButton

    private var topPadding = 0
    private var dialogPadding = 0
    private var bottomPadding = 0

    /**
     * Never reset, so once the warning has shown, every later back press on this instance
     * dismisses.
     */
    private var exitWarningShown = false

    @Inject
    lateinit var deepLinkHandler: DeepLinkHandler

    /**
     * Kept in a field so the same instance can be removed in onDestroyView.
     */
    private val pageChangeListener: ViewPager.SimpleOnPageChangeListener = object : ViewPager.SimpleOnPageChangeListener() {

        override fun onPageSelected(position: Int) = updatePageControls(position)
    }

    /**
     * Example: with 4 pages, position 3 is last; with no adapter it is never last.
     */
    private fun isLastPage(position: Int): Boolean {
        val adapter = viewPager.adapter
        return adapter != null && adapter.count == position + 1
    }

    private val isSinglePage: Boolean
        get() {
            val adapter = viewPager.adapter
            // An empty adapter with count 0 is not treated as a single page.
            return adapter != null && adapter.count == 1
        }

    private fun showFirstPageControls() {
        // INVISIBLE rather than GONE keeps the arrow's space in the layout.
        prevView.visibility = View.INVISIBLE
        nextView.visibility = View.VISIBLE
    }

    private fun showLastPageControls() {
        prevView.visibility = View.VISIBLE
        nextView.visibility = View.INVISIBLE
    }

    private fun showAllControls() {
        prevView.visibility = View.VISIBLE
        nextView.visibility = View.VISIBLE
    }

    private fun installBackKeyListener() {
        val view = view
        if (view != null) {
            // A view's key listener only gets key events while it holds focus, so the view is made
            // focusable and focused first.
            view.isFocusableInTouchMode = true
            view.requestFocus()
            view.setOnKeyListener { v, keyCode, event -> handleBackKey(v, keyCode, event) }
        }
    }

    // The first back press shows a warning, the second one dismisses the dialog
    private fun handleBackKey(view: View, keyCode: Int, event: KeyEvent): Boolean {
        // Only the down event counts, so one press advances the warning state once; other keys
        // return false and pass on.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            if (!exitWarningShown) {
                Toast.makeText(context, R.string.whats_new_exit_warning, Toast.LENGTH_LONG).show()
                exitWarningShown = true
            } else {
                dismiss()
            }
            return true
        }
        return false
    }

    private fun updatePageControls(position: Int) {
        // Checked first because on a single page position 0 is both first and last; with two
        // pages, position 1 falls to the last-page branch.
        if (isSinglePage) {
            dotsIndicator.visibility = View.GONE
            prevView.visibility = View.GONE
            nextView.visibility = View.GONE
        } else if (position == 0) {
            showFirstPageControls()
        } else if (isLastPage(position)) {
            showLastPageControls()
        } else {
            showAllControls()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(DialogFragment.STYLE_NORMAL, R.style.WhatsNewDialogTheme)

        // Back and outside touches no longer cancel on their own; back is handled by handleBackKey
        // instead.
        isCancelable = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.whats_new_dialog, container, /* attachToRoot= */false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removes the listener added in onViewCreated.
        viewPager.removeOnPageChangeListener(pageChangeListener)
    }

    /**
     * Display What's New data
     *
     * @param whatsNew List of [WhatsNew] objects
     */
    fun showWhatsNew(whatsNew: List<WhatsNew>) {
        // The adapter holds only a weak reference to this fragment as its click listener.
        pagerAdapter = WhatsNewPagerAdapter(whatsNew, WeakReference(this))
        viewPager.adapter = pagerAdapter
        // Set explicitly so the arrows match page 0 before any page-selected callback arrives.
        updatePageControls(0)
        viewPager.adapter?.notifyDataSetChanged()
    }

    override fun openUrl(actionUrl: String) {
        val deepLink = DeepLinkRouter.findDeepLink(actionUrl)
        if (deepLink != null) {
            deepLinkHandler.handleDeepLink(deepLink)
        } else {
            // With no activity attached, no browser opens, but the dialog is still dismissed
            // below.
            activity?.let {
                CustomTabSpan.openUrl(it, actionUrl)
            }
        }
        dialog?.dismiss()
    }

    private fun updateDialogHeight() {
        val imageHeight = PromoImageSizes.getImageHeight(requireActivity())
        // Example: image 400, top 24, dialog padding 16, bottom 32 give 400 + 48 + 16 + 32 = 496.
        val height = imageHeight + 2 * topPadding + dialogPadding + bottomPadding
        val lp = requireView().findViewById<LinearLayout>(R.id.whats_new_content).layoutParams
        lp.height = height
    }

    override fun onResume() {
        super.onResume()
        // Relies on the paddings read in onViewCreated, which runs before onResume.
        updateDialogHeight()
        installBackKeyListener()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Read first because updateDialogHeight uses these values.
        topPadding = PromoImageSizes.getFixedSpacing(requireActivity())
        dialogPadding = resources.getDimension(R.dimen.whats_new_dialog_padding).toInt()
        bottomPadding = resources.getDimension(R.dimen.whats_new_bottom_padding).toInt()

        closeView = view.findViewById(R.id.whats_new_close)
        closeView.setOnClickListener { dialog?.dismiss() }

        viewPager = view.findViewById(R.id.whats_new_pager)
        viewPager.addOnPageChangeListener(pageChangeListener)

        dotsIndicator = view.findViewById(R.id.whats_new_dots)
        dotsIndicator.setupWithViewPager(viewPager, true)

        prevView = view.findViewById(R.id.whats_new_prev)
        // arrowScroll moves one page in the given direction.
        prevView.setOnClickListener { viewPager.arrowScroll(View.FOCUS_LEFT) }

        nextView = view.findViewById(R.id.whats_new_next)
        nextView.setOnClickListener { viewPager.arrowScroll(View.FOCUS_RIGHT) }

        // The decor view's first child moves into a SwipeableLayout that takes its place, and a
        // swipe on the decor view dismisses this fragment; canDrag accepts every token.
        dialog?.window?.decorView?.let {
            val decorViewParent = it as ViewGroup
            val contentLayout = decorViewParent.getChildAt(0)
            decorViewParent.removeView(contentLayout)
            SwipeableLayout(viewPager.context).apply {
                addView(contentLayout)
                decorViewParent.addView(this)
                val contentTouchListener = SwipeDismissTouchListener(decorViewParent, "layout", object : SwipeDismissTouchListener.DismissCallbacks {
                    override fun canDrag(token: Any) = true
                    override fun onDismiss(view: View, token: Any) = this@WhatsNewDialogFragment.dismiss()
                })

                setSwipeDismissTouchListener(contentTouchListener)
                setOnTouchListener(contentTouchListener)
                isClickable = true
            }
        }

        // The list is read under TAG, the key show() writes; with no arguments the dialog closes.
        val bundle = arguments
        if (bundle != null) {
            val whatsnew = with(BundleExtras) { bundle.getParcelableOrThrow<WhatsNewList>(TAG) }
            showWhatsNew(whatsnew.whatsNewList)
        } else {
            dismiss()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Applied to the dialog's window once the host activity exists.
        dialog?.window?.attributes?.windowAnimations = R.style.WhatsNewAnimation
    }

    companion object {

        /**
         * Used both as the fragment tag and as the arguments key.
         */
        private val TAG = WhatsNewDialogFragment::class.java.simpleName

        fun show(fragmentManager: FragmentManager, whatsNewList: WhatsNewList) {

            val dialogFragment = WhatsNewDialogFragment()
            dialogFragment.arguments = Bundle().apply {
                putParcelable(TAG, whatsNewList)
            }
            val transaction = fragmentManager.beginTransaction()
            // DialogFragment.show commits the transaction itself.
            dialogFragment.show(transaction, TAG)
        }
    }
}
