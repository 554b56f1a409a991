/*
 * Runs a seven-page home-move flow in a non-swipeable ViewPager. The activity binds its views and
 * attaches itself as the AlraVoRDScreen of an injected presenter. The presenter then calls back to
 * show loading, errors, info, banners, details and the final state. Once showInfo builds the
 * pager, each page change saves the page with the presenter, animates the progress bar, swaps the
 * next and close button actions and updates the step label. The second-to-last page submits
 * through presenter.loadState, and showState jumps to the done page, which loads its own data when
 * shown.
 */
package nz.co.sydedex.homemoveredesign.ui

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import analytics.AnalyticsEvent
import analytics.AnalyticsEvent2
import analytics.AnalyticsLogger
import base.BaseActivity
import errors.ApiError
import app.alravo.AlraVoRDScreenPresenter
import app.alravo.AlraVoRDScreen
import app.eldevo.ContactDetailsFragment
import app.eldevo.AlraVoDoneFragment
import app.ui.ErrorStateFragment
import app.ui.util.contextDpToPxInt
import app.ui.util.fadeIn
import app.ui.util.getColor as getColorCompat
import app.ui.util.getScreenWidth
import app.ui.util.hideKeyboard
import app.ui.util.setVisible
import energy.type.FuelTypeCode
import alravo.R.color as ColorIds
import alravo.R.drawable as DrawableIds
import alravo.R.id as IdRes
import alravo.R.layout as LayoutIds
import alravo.R.string as StringIds
import javax.inject.Inject
import nz.co.brarora.appcommons.ui.viewpager.NonSwipeableViewPager
import nz.co.sydedex.homemoveredesign.domain.model.Banner
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDDetail
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDInfo
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDLocation
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDState
import nz.co.sydedex.homemoveredesign.domain.model.LoyaltyBonus
import nz.co.sydedex.homemoveredesign.domain.model.Offer

/**
 * Implements AlraVoRDScreen so the presenter can drive it; every screen method touches views, so
 * they can only be used after onCreate has bound them.
 */
class AlraVoRDActivity : BaseActivity(), AlraVoRDScreen {

    private lateinit var toolbar: Toolbar
    private lateinit var stepView: TextView
    private lateinit var loadingSpinner: View
    /**
     * continueButton and nextView are both bound to the continue_button view, so hiding or showing
     * one also affects the button whose text and click action nextView sets.
     */
    private lateinit var continueButton: TextView
    private lateinit var errorContainer: View
    private lateinit var errorTitle: TextView
    private lateinit var errorDescription: TextView
    private lateinit var errorRetryAction: View
    /**
     * Injected through the setter; it must be set before onCreate calls attachView, and it is
     * detached in onDestroy.
     */
    lateinit var presenter: AlraVoRDScreenPresenter
        @Inject set
    private lateinit var closeView: View
    private lateinit var offerBanner: View
    private lateinit var introBanner: View
    private lateinit var nextView: TextView
    private lateinit var viewPager: NonSwipeableViewPager
    /**
     * Created only in setupPager, which showInfo calls, so showDetails and the page listener rely
     * on showInfo having run first.
     */
    private lateinit var pagerAdapter: ChoosePlanPagerAdapter

    lateinit var analyticsEventTracker: AnalyticsLogger
        @Inject set

    /**
     * Page order is fixed: index 1 triggers refreshSelection and loadDetail, the second-to-last
     * index submits, and the last index must be the AlraVoDoneFragment because the page listener
     * casts it. The label counts steps.size - 1 = 6 steps.
     */
    private val steps: ArrayList<ErrorStateFragment> = arrayListOf(
            AlraVoAddressFragment.newInstance(AlraVoRDLocation.FROM),
            AlraVoAddressFragment.newInstance(AlraVoRDLocation.TO),
            EnergyTypeFragment.create(),
            AlraVoPlanFragment.create(),
            AlraVoRDFragment.create(),
            ContactDetailsFragment(),
            /* step 6 hidden from total step number */
            AlraVoDoneFragment()
    )

    private lateinit var introBannerText: TextView
    private lateinit var offerBannerPowerShortIcon: ImageView
    private lateinit var offerBannerCarIcon: ImageView
    private lateinit var offerBannerText: TextView
    private lateinit var offerBannerPowershortText: TextView
    private lateinit var bannerDivider: View
    private lateinit var continueDivider: View
    private lateinit var addressDialogFragment: FrameLayout
    private lateinit var confirmationLoading: View
    private lateinit var progressView: ProgressBar

    /**
     * OFFSET sets the bar's max in initProgress and updateStepLabel: with seven steps that is 100
     * * (7 - 2) = 500, reached on page 5, the contact details page. start opens the activity with
     * a plain intent and no extras.
     */
    companion object {
        /**
         * Progress units per page.
         */
        const val OFFSET = 100

        fun start(context: Context) {
            context.startActivity(Intent(context, AlraVoRDActivity::class.java))
        }
    }

    /**
     * Runs on every page change, whether it comes from the buttons, back navigation, showPage or
     * showState.
     */
    private val pageChangeListener = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            //All pages except last page will notify presenter on selection
            if (position + 1 < steps.size) {
                presenter.savePage(position)
            } else {
                // The done page was started pages ahead, before the move was sent, so it loads the
                // kept move now that it is shown.
                (pagerAdapter.getItem(position) as AlraVoDoneFragment).presenter.load()
            }
            //Always update progress
            animateProgress(position)
            updateStepLabel()
        }
    }

    // Methods

    private fun goToNextPage() {
        if ((viewPager.currentItem) < steps.size) {
            // If second page is completed, notify the presenter
            if (viewPager.currentItem == 1) {
                onSecondPageSelected()
            }
            // presenter.refreshSelection above runs before the pager moves on from page 1.
            viewPager.currentItem = viewPager.currentItem + 1
        }
    }

    private fun goToPreviousPage() {
        // On the first page there is nowhere to go back to, so the activity closes instead.
        if (viewPager.currentItem > 0) {
            viewPager.currentItem = viewPager.currentItem - 1
        } else {
            finish()
        }
    }

    private fun onSecondPageSelected() {
        presenter.refreshSelection()
    }

    private fun updateNextButtonShadow(isLastPage: Boolean) {
        // The outline shadow colour setters exist only from API 28, so older devices keep the
        // default shadow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            nextView.outlineAmbientShadowColor = getColorCompat(if (isLastPage) ColorIds.button_shadow_done else ColorIds.button_shadow_default)
            nextView.outlineSpotShadowColor = getColorCompat(if (isLastPage) ColorIds.button_shadow_done else ColorIds.button_shadow_default)
        }
    }

    private fun setCloseListener() {
        closeView.setOnClickListener {
            finish()
        }
    }

    private fun animateProgress(page: Int) {
        // Button actions are refreshed here because this runs on every page change. It reads
        // viewPager.currentItem, not page, so when showPage calls it before the posted
        // setCurrentItem runs, it still sees the old page.
        updateNavigationButtons()
        // Page 0 maps to 1 rather than 0, matching initProgress, so the bar is never empty. Page 3
        // animates to 300 of 500, and page 6 asks for 600, which the ProgressBar clamps to its
        // max.
        val max = if (page == 0) 1 else (page * OFFSET)
        // Animates over 300 ms from the current progress, on the property whose name is held in
        // the progress_property string resource.
        val animation = ObjectAnimator.ofInt(progressView, getString(StringIds.progress_property), progressView.progress, max)
        animation.duration = 300
        animation.start()
    }

    private fun initProgress() {
        // The max is OFFSET times steps.size - 2, so the submit page at index steps.size - 2 fills
        // the bar.
        progressView.max = OFFSET * (steps.size - 2)
        progressView.progress = 1 /*Set progress to initial page*/
    }

    private fun setupToolbar() {
        // The icon is set before setSupportActionBar; the done page later replaces it with the
        // done icon.
        toolbar.setNavigationIcon(DrawableIds.ic_back)
        setSupportActionBar(toolbar)
        //To add back arrow
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowCustomEnabled(true)
            setDisplayShowHomeEnabled(true)
        }
    }

    private fun setupPager() {
        viewPager.setVisible(true)
        // The adapter receives the shared steps list; showDetails later calls its hideChoosePlan
        // or showChoosePlan.
        pagerAdapter = ChoosePlanPagerAdapter(
                supportFragmentManager,
                steps,
                3
        )

        viewPager.adapter = pagerAdapter
        // With seven pages, a limit of 5 keeps every page within five positions of the current one
        // created. The done page at index 6 is therefore built once page 1 is shown, before its
        // data exists.
        viewPager.offscreenPageLimit = 5
        viewPager.addOnPageChangeListener(pageChangeListener)
    }

    private fun displayError(
            @StringRes title: Int,
            @StringRes description: Int
    ) {
        // Hides the submit spinner so it does not sit over the error; the retry action reloads the
        // initial info through presenter.loadInfo.
        confirmationLoading.setVisible(false)
        errorTitle.setText(title)
        errorDescription.setText(description)

        errorRetryAction.setOnClickListener {
            presenter.loadInfo()
        }

        errorContainer.fadeIn()
    }

    private fun updateOfferBanner(banner: Banner) {
        if (offerBanner.visibility == View.INVISIBLE) {
            return
        }

        // A null isFixedTerm leaves the banner untouched; true shows the loyalty heading and
        // amount with the power short icon; false builds the text from the selected offer.
        val fixedTerm: Boolean? = banner.isFixedTerm
        if (fixedTerm != null) {
            if (fixedTerm) {            //fixed term offer
                val loyalty: LoyaltyBonus? = banner.loyaltyBonus
                // Without a loyalty bonus, the fixed-term banner keeps whatever text and icons it
                // showed before.
                if (loyalty != null) {
                    offerBannerText.setText(loyalty.offerHeading)

                    offerBannerPowerShortIcon.visibility = View.VISIBLE
                    offerBannerPowershortText.visibility = View.VISIBLE
                    offerBannerPowershortText.text = loyalty.amount.toString()
                    offerBannerCarIcon.visibility = View.GONE
                }
            } else {                                 //flexi plan offer
                // This local shadows the offerBannerText view field, which is why the view is
                // reached as this.offerBannerText further down.
                var offerBannerText = banner.selectedOffer?.offerHeading

                val offers: List<Offer>?
                offers = banner.selectedOffer?.offers
                var selectedDiscounts: ArrayList<Offer>? = null
                if (offers != null) {
                    selectedDiscounts = ArrayList<Offer>()
                    for (offer in offers) {
                        // Offers are matched by comparing offerType with the
                        // offer_type_power_short string resource.
                        if (offer.offerType == getString(StringIds.offer_type_power_short)) {
                            selectedDiscounts.add(offer)
                        }
                    }
                }

                // Exactly one power short offer shows its value next to the power icon; none, or
                // two or more, hide that text and show the car icon instead.
                if (selectedDiscounts != null && selectedDiscounts.size == 1) {
                    offerBannerPowershortText.text = selectedDiscounts.get(0).offerValue

                    offerBannerPowerShortIcon.visibility = View.VISIBLE
                    offerBannerPowershortText.visibility = View.VISIBLE
                    offerBannerCarIcon.visibility = View.GONE
                } else {
                    offerBannerPowerShortIcon.visibility = View.GONE
                    offerBannerPowershortText.visibility = View.GONE
                    offerBannerCarIcon.visibility = View.VISIBLE
                }

                // Every other offer adds a line to the heading: heading H with offers A (power
                // short, value 10) and B (other, description D) gives banner text H\n + D and
                // power text 10.
                banner.selectedOffer?.offers?.let {
                    for (offer in it) {
                        if (offer.offerType != getString(StringIds.offer_type_power_short)) {
                            offerBannerText += "\n + " + offer.offerDescription
                        }
                    }
                }

                this.offerBannerText.setText(offerBannerText)

                banner.selectedOffer?.offers?.let {
                    // All offers, not only the ones displayed, are handed to the presenter.
                    presenter.saveSelectedOffers(it)
                }
            }
        }
    }

    private fun updateNavigationButtons() {
        // The checks run in order. With seven steps the done page is 6 and the submit page is 5,
        // so neither overlaps page 1.
        val page = viewPager.currentItem

        when {
            page == steps.size - 1 -> {
                nextView.setOnClickListener {
                    presenter.navigateForward()
                }

                closeView.setOnClickListener {
                    presenter.navigateBack()
                }

                // On the done page the toolbar arrow does nothing, and the next and close buttons
                // hand navigation to the presenter; the step label, both banners and the banner
                // divider are hidden.
                toolbar.setNavigationOnClickListener { }
                toolbar.setNavigationIcon(DrawableIds.ic_nav_done)
                nextView.setText(StringIds.button_done)
                nextView.setTextColor(resources.getColor(ColorIds.button_text_done))
                nextView.setBackgroundResource(DrawableIds.button_background_done)
                updateNextButtonShadow(true)
                stepView.setVisibility(View.INVISIBLE)

                bannerDivider.setVisibility(View.GONE)
                introBanner.setVisibility(View.GONE)
                offerBanner.setVisibility(View.GONE)
                continueDivider.setVisibility(View.VISIBLE)
            }
            page == steps.size - 2 -> {
                setCloseListener()
                nextView.setOnClickListener {
                    submitMove()
                }
                // Only the text changes here; the text colour stays as the previous page left it.
                nextView.setText(StringIds.button_submit)
            }
            // Page 1 keeps the next button's earlier click action and text; the detail is
            // requested again on every arrival at this page.
            page == 1 -> { //Second page
                setCloseListener()
                presenter.loadDetail()
            }
            else -> {
                setCloseListener()
                nextView.setOnClickListener {
                    goToNextPage()
                }
                nextView.setText(StringIds.button_next)
                nextView.setTextColor(resources.getColor(ColorIds.button_text_default))
            }
        }
    }

    private fun submitMove() {
        // The submit click is logged before the presenter is asked for the state; success is
        // logged in showState and failure in showError.
        analyticsEventTracker.logEvent(AnalyticsEvent(AnalyticsEvent2.HOME_MOVE_SUBMIT_CLICK))
        presenter.loadState()
    }

    @SuppressLint("StringFormatMatches")
    private fun updateStepLabel() {
        // The max is reset here as well because this runs from onCreate and showDetails, not only
        // from the page listener. Page 2 reads as step 3 of 6.
        progressView.max = OFFSET * (steps.size - 2)
        stepView.text = resources.getString(StringIds.step_label, viewPager.currentItem + 1, steps.size - 1)
    }

    private fun calculateBannerWidth(): Int {
        // Screen width minus 32 dp of padding, in pixels; showInfo uses it as the next button's
        // width.
        return (getScreenWidth(this) - contextDpToPxInt(32)) /* Padding */
    }

    override fun showPage(page: Int) {
        animateProgress(page)
        // Posted to the pager's message queue, so the jump runs after the current call returns.
        // With smoothScroll false the pager jumps straight there and fires onPageSelected if the
        // page changes.
        viewPager.post { viewPager.setCurrentItem(page, false) }
    }

    override fun showState(state: AlraVoRDState) {
        analyticsEventTracker.logEvent(AnalyticsEvent(AnalyticsEvent2.HOME_MOVE_SUCCESS))
        // Jumping to the last index fires the page listener, which makes the done page load.
        viewPager.currentItem = steps.size - 1
    }

    override fun showDetails(alraVoDetails: AlraVoRDDetail?) {
        when {
            // Only an explicit true hides the choose-plan page; false, or a null detail, shows it.
            alraVoDetails?.isFixedTerm == true -> pagerAdapter.hideChoosePlan()
            else -> pagerAdapter.showChoosePlan()
        }

        updateStepLabel()
    }

    override fun showErrorState(exception: ApiError?) {
        viewPager.setVisible(false)
        continueButton.setVisible(false)

        exception?.let {
            when (it) {
                // Only ApiError.ErrorType gets the network texts; any other error, and a null one
                // through the elvis branch, get the generic texts.
                ApiError.ErrorType -> {
                    displayError(StringIds.error_network_title, StringIds.error_network_description)
                }
                else -> {
                    displayError(StringIds.error_generic_title, StringIds.error_generic_description)
                }
            }
        } ?: displayError(
                StringIds.error_generic_title,
                StringIds.error_generic_description
        )
    }

    override fun showBanner(banner: Banner) {
        introBanner.setVisibility(
                if ((banner.isOfferIntro && banner.isFixedTerm != true)) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
        )

        val fixedTerm: Boolean? = banner.isFixedTerm
        if (fixedTerm != null) {
            if (fixedTerm) {            //fixed term offer
                offerBanner.setVisibility(
                        if ((!banner.isOfferIntro && banner.loyaltyBonus != null
                                && banner.energyTypes.contains(FuelTypeCode.ELECTRICITY.getLabel()))) View.VISIBLE else View.GONE
                )
            } else {
                offerBanner.setVisibility(
                        if ((!banner.isOfferIntro && (banner.selectedOffer != null))) View.VISIBLE else View.GONE
                )
            }
        }

        // The divider shows when either banner is visible.
        bannerDivider.setVisibility(
                if (introBanner.visibility == View.VISIBLE || offerBanner.visibility == View.VISIBLE)
                    View.VISIBLE else View.GONE
        )

        // The offer banner text is filled only when this is not an intro banner.
        if (!banner.isOfferIntro) {
            updateOfferBanner(banner)
        }
    }

    override fun showInfo(info: AlraVoRDInfo) {
        continueButton.setVisible(true)
        // Builds the pager and the progress bar; from here on pagerAdapter and the page listener
        // exist.
        setupPager()
        initProgress()
        // The intro banner is shown before any banner data arrives; showBanner may hide it later.
        introBanner.visibility = (View.VISIBLE)

        nextView.setOnClickListener {
            goToNextPage()
        }

        nextView.layoutParams.width = calculateBannerWidth()

        introBannerText.setText(info.titlesRD.offerIntro)
    }

    override fun setLoading(loading: Boolean) {
        // Covers the submit step: the confirmation spinner takes the next button's place, and
        // INVISIBLE keeps the layout space.
        confirmationLoading.setVisibility(if (loading) View.VISIBLE else View.INVISIBLE)
        nextView.setVisibility(if (loading) View.INVISIBLE else View.VISIBLE)
    }

    override fun showError(error: ApiError?) {
        analyticsEventTracker.logEvent(AnalyticsEvent(AnalyticsEvent2.HOME_MOVE_FAILURE))
        // Errors raised once the pager is showing go to a bottom sheet, while showErrorState
        // replaces the whole page.
        ErrorBottomSheet.show(applicationContext, supportFragmentManager, error)
    }

    override fun onBackPressed() {
        // On the first page and on the done page, back goes to the default handling; on any other
        // page it steps back one page.
        if (viewPager.currentItem == 0 || viewPager.currentItem == steps.size - 1) {
            super.onBackPressed()
        } else {
            goToPreviousPage()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activity_home_move_rd)

        toolbar = findViewById(IdRes.toolbar)
        stepView = findViewById(IdRes.step_view)

        // setupToolbar needs the toolbar bound first.
        setupToolbar()

        viewPager = findViewById(IdRes.view_pager)
        loadingSpinner = findViewById(IdRes.loading_spinner)
        continueButton = findViewById(IdRes.continue_button)
        errorContainer = findViewById(IdRes.error_container)
        errorTitle = findViewById(IdRes.error_title)
        errorDescription = findViewById(IdRes.error_description)
        errorRetryAction = findViewById(IdRes.error_retry_action)
        closeView = findViewById(IdRes.close_view)
        bannerDivider = findViewById(IdRes.banner_divider)
        continueDivider = findViewById(IdRes.continue_divider)


        introBanner = findViewById(IdRes.intro_banner)
        introBannerText = findViewById(IdRes.intro_banner_text)

        offerBanner = findViewById(IdRes.offer_banner)
        offerBannerText = findViewById(IdRes.offer_banner_text)
        offerBannerPowerShortIcon = findViewById(IdRes.offer_banner_power_short_icon)
        offerBannerCarIcon = findViewById(IdRes.offer_banner_car_icon)
        offerBannerPowershortText = findViewById(IdRes.offer_banner_powershort_text)

        addressDialogFragment = findViewById(IdRes.address_dialog_fragment)
        confirmationLoading = findViewById(IdRes.confirmation_loading)

        progressView = findViewById(IdRes.progress_view)
        nextView = findViewById(IdRes.continue_button)

        setCloseListener()

        updateNextButtonShadow(false)
        // With no adapter yet the pager reports page 0, so the label reads step 1 of 6.
        // progressView must be bound before this call because it sets the bar's max.
        updateStepLabel()

        // Attached last so every lateinit view is bound before the presenter can call a screen
        // method, since reading an unbound lateinit throws.
        presenter.attachView(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The listener is removed before the presenter is detached, so later page changes no
        // longer reach the presenter.
        viewPager.removeOnPageChangeListener(pageChangeListener)
        presenter.detachView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {

            // The home arrow first closes a visible address dialog and only steps back a page when
            // none is visible; the keyboard is hidden in both cases.
            if (addressDialogFragment.visibility == View.VISIBLE) {
                addressDialogFragment.visibility = View.GONE
            }else{
                goToPreviousPage()
            }

            addressDialogFragment.hideKeyboard()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun showLoading(loading: Boolean) {
        // Hiding the spinner does not bring back the pager, the button or the error view; showInfo
        // or showErrorState decides what appears next.
        if (loading) {
            viewPager.setVisible(false)
            continueButton.setVisible(false)
            errorContainer.setVisible(false)
            loadingSpinner.setVisible(true)
        } else {
            loadingSpinner.setVisible(false)
        }
    }

    override fun setEnabled(enable: Boolean) {
        // Disables only the next button; the toolbar arrow and the close view stay active.
        nextView.isEnabled = enable
    }
}
