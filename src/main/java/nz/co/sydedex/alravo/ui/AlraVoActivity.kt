/*
 * Runs a seven-page wizard in a non-swipeable pager and shows what its presenter reports. Pages
 * 0–1 are address steps, pages 2–5 are question steps, and page 6 is the contact step. onCreate
 * binds the views and attaches the presenter. The presenter then drives the screen through
 * showLoading, showStart, showLoadError, showPage, setLoading, showState and showError. The next
 * and previous buttons move the pager. Each page change goes back to the presenter, resizes the
 * two buttons and animates the progress bar. On the last page the next button submits, and success
 * ends in a bottom sheet, a review request and finish.
 */
package nz.co.sydedex.alravo.ui

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import com.google.android.play.core.review.ReviewManagerFactory
import errors.ApiError
import app.ui.util.contextDpToPxInt
import app.ui.util.fadeIn
import app.ui.util.fadeOut
import app.ui.util.getScreenWidth
import app.ui.util.setVisible
import javax.inject.Inject
import dagger.android.support.DaggerAppCompatActivity
import nz.co.brarora.appcommons.ui.viewpager.NonSwipeableViewPager
import nz.co.sydedex.alravo.domain.model.AlraVoLocation
import nz.co.sydedex.alravo.domain.model.AlraVoQuestionType
import nz.co.sydedex.alravo.domain.model.AlraVoState
import alravo.R.id as IdRes
import alravo.R.layout as LayoutIds
import alravo.R.string as StringIds
import logging.Logger
import analytics.AnalyticsEvent
import analytics.AnalyticsEvent2 as AnalyticsEventName
import analytics.AnalyticsLogger
import analytics.AnalyticsEventParameter as CtaEvent
import app.ralnedex.AlraVoStepPresenter
import app.ralnedex.AlraVoStepView
import app.syrelor.AlraVoContactFragment
import app.pager.TabsPagerAdapter

class AlraVoActivity : DaggerAppCompatActivity(), AlraVoStepView {

    private lateinit var toolbar: Toolbar
    private lateinit var viewPager: NonSwipeableViewPager
    private lateinit var pagerAdapter: TabsPagerAdapter
    private lateinit var loadingSpinner: View
    private lateinit var nextView: TextView
    private lateinit var actionsContainer: View
    private lateinit var previousView: View
    private lateinit var progressView: ProgressBar
    private lateinit var errorContainer: View
    private lateinit var errorTitle: TextView
    private lateinit var errorDescription: TextView
    private lateinit var errorRetryAction: View
    private lateinit var confirmationLoading: View

    /**
     * The list order fixes the page indices 0 to 6. updateNextButton treats index steps.size - 1
     * (6) as the submit page. All fragments are created when the activity is constructed.
     */
    private val steps = listOf(
        AlraVoAddressFragment.newInstance(AlraVoLocation.FROM),
        AlraVoAddressFragment.newInstance(AlraVoLocation.TO),
        AlraVoQuestionFragment.newInstance(AlraVoQuestionType.ENERGY_TYPE),
        AlraVoQuestionFragment.newInstance(AlraVoQuestionType.MEDICAL_SUPPORT),
        AlraVoQuestionFragment.newInstance(AlraVoQuestionType.DOG_ON_SITE),
        AlraVoQuestionFragment.newInstance(AlraVoQuestionType.ACCESS),
        AlraVoContactFragment()
    )

    @Inject
    lateinit var presenter: AlraVoStepPresenter

    @Inject
    lateinit var analyticsEventTracker: AnalyticsLogger

    /**
     * Runs on every page selection, including the programmatic jumps from showPage and the button
     * handlers. It tells the presenter the new position, shows the previous button on any page but
     * the first, and moves the progress bar.
     */
    private val pageChangeListener = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)

            presenter.goToPage(position)
            setNavigationVisible(viewPager.currentItem != 0)
            updateProgress(position)
        }
    }

    /**
     * Gives each of two side-by-side buttons its width. On a 360dp-wide screen this is 180 - 24 =
     * 156dp, while fullWidth below is 360 - 32 = 328dp.
     */
    private val halfWidth: Int
        get() = (getScreenWidth(this) / 2) - contextDpToPxInt(24)

    private val fullWidth: Int
        get() = getScreenWidth(this) - contextDpToPxInt(32)

    /**
     * The progress bar moves at once. The page switch is posted to the view's queue and done
     * without smooth scrolling, and the page listener then reports the position back to the
     * presenter.
     */
    override fun showPage(page: Int) {
        updateProgress(page)
        viewPager.post { viewPager.setCurrentItem(page, false) }
    }

    override fun showLoadError(error: ApiError?) {
        viewPager.setVisible(false)
        actionsContainer.setVisible(false)
        // A network-type error gets the network title and description; a null or any other error
        // falls back to the generic texts.
        if (error != null && error == ApiError.ErrorType) {
            showErrorState(StringIds.networkErrorTitle, StringIds.networkErrorDescription)
        } else {
            showErrorState(StringIds.genericErrorTitle, StringIds.genericErrorDescription)
        }
    }

    /**
     * Calling updateProgress with steps.size + 1 targets (8 + 1) * 100 = 900. The ProgressBar
     * clamps this to its max of 800, so the bar fills completely.
     */
    override fun showState(state: AlraVoState) {
        analyticsEventTracker.logEvent(AnalyticsEvent(AnalyticsEventName.HOME_MOVE_SUCCESS))
        updateProgress(steps.size + 1)
        // The sheet appears 300ms later, which lets the progress animation run first. Its callback
        // marks the result as OK and starts the review flow, which finishes the activity.
        Handler().postDelayed({
            AlraVoSuccessBottomSheet.show(
                applicationContext,
                supportFragmentManager,
                state
            ) {
                setResult(Activity.RESULT_OK)
                requestReview()
            }
        }, 300)
    }

    /**
     * The bar starts at 100 of 800. The next button spans the full width and the previous button
     * is collapsed to 0, since the wizard opens on page 0, which has no way back.
     */
    override fun showStart() {
        actionsContainer.setVisible(true)
        setupPager()
        initProgressBar()
        nextView = findViewById(IdRes.nextButton)
        nextView.setOnClickListener { goToNextStep() }
        nextView.layoutParams.width = fullWidth

        previousView = findViewById(IdRes.previousButton)
        previousView.setOnClickListener { goToPreviousStep() }
        previousView.layoutParams.width = 0
    }

    /**
     * While loading, previous is disabled and the loading view takes the next button's place at
     * half width. This keeps the user from leaving the page mid-request.
     */
    override fun setLoading(loading: Boolean) {
        if (loading) {
            previousView.isEnabled = false
            confirmationLoading.layoutParams.width = halfWidth
            confirmationLoading.requestLayout()
        } else {
            previousView.isEnabled = true
        }
        confirmationLoading.setVisible(loading)
        nextView.setVisible(!loading)
    }

    override fun showError(error: ApiError?) {
        analyticsEventTracker.logEvent(AnalyticsEvent(AnalyticsEventName.HOME_MOVE_FAILURE))
        DonationErrorSheet.show(applicationContext, supportFragmentManager, error)
    }

    override fun onBackPressed() {
        val currentPage = viewPager.currentItem
        // On the first page, back leaves the activity instead of stepping back.
        if (currentPage == 0) {
            super.onBackPressed()
        } else {
            goToPreviousStep()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activityAlraVo)

        toolbar = findViewById(IdRes.toolbar)
        setupToolbar()
        viewPager = findViewById(IdRes.viewPager)
        loadingSpinner = findViewById(IdRes.loadingSpinner)
        actionsContainer = findViewById(IdRes.actionsContainer)
        errorContainer = findViewById(IdRes.errorContainer)
        errorTitle = findViewById(IdRes.errorTitle)
        errorDescription = findViewById(IdRes.errorDescription)
        errorRetryAction = findViewById(IdRes.errorRetryAction)
        confirmationLoading = findViewById(IdRes.confirmationLoading)
        presenter.attachView(this)
    }

    /**
     * Unhooks the page listener and the presenter so neither calls back into the destroyed
     * activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        viewPager.removeOnPageChangeListener(pageChangeListener)
        presenter.detachView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar up arrow follows the same rules as the back key.
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    /**
     * True hides the pager, actions and error views and shows only the spinner. False only hides
     * the spinner, so showStart or showLoadError must reveal the content.
     */
    override fun showLoading(loading: Boolean) {
        if (loading) {
            viewPager.setVisible(false)
            actionsContainer.setVisible(false)
            errorContainer.setVisible(false)
            loadingSpinner.setVisible(true)
        } else {
            loadingSpinner.setVisible(false)
        }
    }

    override fun setNextEnabled(enable: Boolean) {
        nextView.isEnabled = enable
    }

    companion object {

        fun start(context: Context) {
            context.startActivity(Intent(context, AlraVoActivity::class.java))
        }
    }

    private fun goToNextStep() {
        presenter.trackEvent(CtaEvent.CTA_HOME_MOVE_NEXT_STEP)
        // On page 1, the last address step, the presenter is told through notifyStepLeft before
        // the pager advances. ViewPager clamps any index past the last page.
        if (viewPager.currentItem < steps.size) {
            if (viewPager.currentItem == 1) {
                notifyStepLeft()
            }
            viewPager.setCurrentItem(viewPager.currentItem + 1)
        }
    }

    private fun goToPreviousStep() {
        presenter.trackEvent(CtaEvent.CTA_HOME_MOVE_BACK)
        // On page 0, stepping back closes the activity.
        if (viewPager.currentItem > 0) {
            viewPager.setCurrentItem(viewPager.currentItem - 1)
        } else {
            finish()
        }
    }

    /**
     * Uses the Play in-app review API. The activity finishes once the review flow completes, or
     * right away if the review info cannot be fetched, so both paths close the screen.
     */
    private fun requestReview() {
        val manager = ReviewManagerFactory.create(this)
        manager.requestReviewFlow().addOnCompleteListener { request ->
            if (request.isSuccessful) {
                manager.launchReviewFlow(this@AlraVoActivity, request.result)
                    .addOnCompleteListener { finish() }
            } else {
                Logger.e("Request for review info not retrieved: ${request.exception}")
                finish()
            }
        }
    }

    private fun animateNavigation(visible: Boolean) {
        val previousWidth = halfWidth
        val nextWidth = fullWidth
        // The width check skips the animation when previous is already at half width. Moving
        // between later pages therefore does not replay it, while hiding always runs.
        if (visible) {
            if (previousView.layoutParams.width != previousWidth) {
                previousView.fadeIn(300)
                // Previous grows from its current width to half and next shrinks to the same half,
                // so the two share the row.
                previousView.animateWidth(previousView.layoutParams.width, previousWidth)
                nextView.animateWidth(nextView.layoutParams.width, previousWidth)
            }
        } else {
            previousView.fadeOut(300)
            // Previous collapses to 0 and next expands to full width.
            previousView.animateWidth(previousView.layoutParams.width, 0)
            nextView.animateWidth(nextView.layoutParams.width, nextWidth)
        }
    }

    private fun setNavigationVisible(visible: Boolean) {
        animateNavigation(visible)
    }

    private fun submitMove() {
        analyticsEventTracker.logEvent(AnalyticsEvent(AnalyticsEventName.HOME_MOVE_SUBMIT_CLICK))
        presenter.submitMove()
    }

    /**
     * This runs on every progress update, so the click listener is rebound on each page change.
     * Page 6 submits and every earlier page advances.
     */
    private fun updateNextButton() {
        if (viewPager.currentItem == steps.size - 1) {
            nextView.setOnClickListener { submitMove() }
            nextView.setText(StringIds.submit)
        } else {
            nextView.setOnClickListener { goToNextStep() }
            nextView.setText(StringIds.next)
        }
    }

    private fun notifyStepLeft() {
        presenter.nextPage()
    }

    /**
     * The max of (7 + 1) * 100 = 800 gives each page one 100-unit segment plus one for success.
     * Page n fills (n + 1) * 100, so the contact page shows 700 of 800.
     */
    private fun initProgressBar() {
        progressView = findViewById(IdRes.progressBar)
        progressView.max = (steps.size + 1) * 100
        progressView.progress = 100
    }

    private fun updateProgress(page: Int) {
        updateNextButton()
        // For example, selecting page 2 animates from the bar's current value to 300 over 300ms.
        val progress = (page + 1) * 100
        val animation = ObjectAnimator.ofInt(progressView, "progress", progressView.progress, progress)
        animation.duration = 300
        animation.start()
    }

    private fun setupToolbar() {
        setSupportActionBar(toolbar)
        supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            setTitle(StringIds.alraVoTitle)
        }
    }

    private fun setupPager() {
        viewPager.setVisible(true)

        pagerAdapter = TabsPagerAdapter(supportFragmentManager, steps)
        viewPager.adapter = pagerAdapter
        // Keeps pages within five positions of the current one attached, so most earlier steps
        // keep their fragment views while the user moves on.
        viewPager.offscreenPageLimit = 5
        viewPager.addOnPageChangeListener(pageChangeListener)
    }

    private fun showErrorState(title: Int, description: Int) {
        errorTitle.setText(title)
        errorDescription.setText(description)
        // Retry asks the presenter to load the state again. The result comes back through the
        // showLoading, showStart or showLoadError callbacks.
        errorRetryAction.setOnClickListener { presenter.loadState() }
        errorContainer.fadeIn()
    }

    private fun View.animateWidth(currentWidth: Int, nextWidth: Int) {
        val animator = ValueAnimator.ofInt(currentWidth, nextWidth)
        animator.duration = 300
        animator.addUpdateListener {
            val width = it.animatedValue as Int
            layoutParams.width = width
            // Each frame sets the width and hides the view at exactly 0. A collapsed previous
            // button therefore disappears entirely, and it becomes visible again as soon as it
            // grows.
            this.setVisible(width != 0)
            requestLayout()
        }
        animator.start()
    }
}
