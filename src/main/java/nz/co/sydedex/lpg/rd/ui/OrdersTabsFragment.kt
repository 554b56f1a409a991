/*
 * Shows the orders screen as two swipeable tabs, order status first and delivery history second,
 * and logs an analytics event when the user moves to a page. onViewCreated builds the child
 * fragments and wraps them in a pager adapter with matching titles. It then binds the tab strip to
 * the pager and registers the page listener. Each page selection goes through trackCallToAction,
 * which uses the injected analytics logger.
 */
package nz.co.sydedex.lpg.rd.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import app.deliveryhistory.DeliveryHistoryFragment
import app.resources.R.layout as LayoutRes
import app.resources.R.string as StringRes
import app.resources.R.id as ViewIds
import app.ui.ErrorStateFragment
import app.ui.util.createPagerAdapter
import analytics.AnalyticsEvent
import analytics.AnalyticsEvent2.CALL_TO_ACTION
import analytics.AnalyticsLogger
import analytics.AnalyticsParameter.CTA_NAME
import analytics.AnalyticsEventParameter.VIEW_DELIVERY_HISTORY_TAB
import analytics.AnalyticsEventParameter.VIEW_ORDERS_TAB
import com.dynatrace.android.callback.Callback
import com.google.android.material.tabs.TabLayout
import javax.inject.Inject

class OrdersTabsFragment : ErrorStateFragment() {

    @Inject lateinit var analyticsEventTracker: AnalyticsLogger

    private lateinit var tabLayout: TabLayout

    private lateinit var pagerView: ViewPager

    /**
     * Rebuilt on every onViewCreated. Its order fixes each page's position, index 0 order status
     * and index 1 delivery history, and must match the title list given to the adapter.
     */
    private lateinit var pagerFragments: List<Fragment>

    private lateinit var pagerAdapter: FragmentPagerAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setHasOptionsMenu(true)
        return inflater.inflate(LayoutRes.ordersTabs, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        toolbar?.setTitle(StringRes.ordersTitle)

        pagerFragments = listOf(
            OrderStatusFragment.newInstance(false),
            DeliveryHistoryFragment()
        )

        pagerView = view.findViewById(ViewIds.viewIdA1)
        // With only two pages, a limit of 2 keeps both child fragments alive, so switching tabs
        // tears down neither page.
        pagerView.offscreenPageLimit = 2
        pagerAdapter = createPagerAdapter(
            childFragmentManager,
            pagerFragments,
            listOf(
                StringRes.ordersTab,
                StringRes.deliveryHistoryTab
            )
        )
        pagerView.adapter = pagerAdapter

        tabLayout = view.findViewById(ViewIds.viewIdLowerN1)
        tabLayout.setupWithViewPager(pagerView)
        // Page 0 is selected before the listener is added, so opening the screen logs no tab
        // event.
        pagerView.currentItem = 0
        pagerView.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                Callback.onPageSelected_enter(position)
                try {
                    // Position 0 logs the orders tab, and any other position, here only 1, logs
                    // delivery history.
                    if (position == 0) {
                        trackCallToAction(VIEW_ORDERS_TAB.value)
                        return
                    }
                    trackCallToAction(VIEW_DELIVERY_HISTORY_TAB.value)
                } finally {
                    Callback.onPageSelected_exit()
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
    }

    fun trackCallToAction(analyticsEventParameterValue: String) {
        analyticsEventTracker.logEvent(AnalyticsEvent(CALL_TO_ACTION)
            .addParameter(CTA_NAME.paramName, analyticsEventParameterValue))
    }

    companion object {
        fun newInstance(): OrdersTabsFragment {
            return OrdersTabsFragment()
        }
    }
}
