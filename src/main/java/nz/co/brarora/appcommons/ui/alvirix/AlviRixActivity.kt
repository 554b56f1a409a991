/*
 * Shows a full-screen pager of slides driven by an injected presenter, and offers a helper that
 * preloads slide media before the screen opens. createIntent packs an AlviRix value into a nested
 * bundle, which setupViews unpacks and passes to the presenter. The pager, dot indicator and next
 * button are then wired to the presenter's view data. Page changes are reported to the presenter
 * and refresh the button label, while the presenter calls back through the view methods to move
 * slides or close. The screen ends through finishWithResult, which returns OK with an exit target,
 * or cancelled without one.
 */
package nz.co.brarora.appcommons.ui.alvirix

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.viewpager2.widget.ViewPager2
import errors.ApiError
import app.ui.util.setVisible
import base.BaseActivity
import com.airbnb.lottie.LottieCompositionFactory
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.dynatrace.android.callback.Callback
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator
import databinding.ActivityFeatureMessagesBinding
import alvirix.AlviRixPresenter
import alvirix.AlviRixPresenterImpl
import alvirix.AlviRixView
import alvirix.AlviRixViewData
import javax.inject.Inject
import nz.co.brarora.appcommons.R
import nz.co.brarora.appcommons.ui.dashboardredesign.DrdActionButton
import timber.log.Timber

class AlviRixActivity : BaseActivity(), AlviRixView {

    @Inject
    lateinit var presenter: AlviRixPresenter

    private lateinit var binding: ActivityFeatureMessagesBinding
    /**
     * These are set in onCreate before setupViews runs, and because they are lateinit, reading
     * them any earlier throws.
     */
    private lateinit var viewPager: ViewPager2
    private lateinit var nextButton: DrdActionButton
    private lateinit var dotsIndicator: DotsIndicator

    companion object {

        /**
         * Starts one preload per slide and calls onDone exactly once. It reports true after every
         * image and Lottie slide has loaded, and false on the first failure or on a slide with no
         * image area or another type. A null context or list reports false at once, while an empty
         * list reports true through the final tryFinish. For example, two image slides and one
         * Lottie slide start the counters at 2 and 1; each success lowers its counter, and the
         * third success reports true.
         */
        fun preloadImages(context: Context?, slideList: List<Slide?>?, onDone: (Boolean) -> Unit) {
            if (slideList == null || context == null) {
                onDone(false)
                return
            }

            // These counters hold the loads still pending, and the listeners below decrement them
            // as each load completes.
            var imagesToLoad = slideList.count { it?.imageArea?.type == ImageAreaType.IMAGE }
            var lottiesToLoad = slideList.count { it?.imageArea?.type == ImageAreaType.LOTTIE }
            var completed = false

            // Reports the result only once
            fun finish(success: Boolean){
                // This guard means a failure followed by later successes, or several failures,
                // still produces a single onDone call.
                if (!completed) {
                    completed = true
                    onDone(success)
                }
            }

            fun tryFinish() {
                if (imagesToLoad == 0 && lottiesToLoad == 0) {
                    finish(true)
                }
            }

            slideList.forEach { slide ->
                val imageUrl = slide?.imageArea?.url
                when (slide?.imageArea?.type) {
                    ImageAreaType.IMAGE -> {
                        // Glide preloads into its cache here. The listener only tracks results and
                        // returns false, so Glide keeps its default handling.
                        Glide.with(context)
                            .load(imageUrl)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .listener(
                                object : RequestListener<Drawable> {
                                    override fun onLoadFailed(
                                        e: GlideException?,
                                        model: Any?,
                                        target: Target<Drawable>,
                                        isFirstResource: Boolean
                                    ): Boolean {
                                        Timber.e(e, "slide image url error")
                                        e?.printStackTrace()
                                        println("slide image url error")
                                        finish(false)
                                        return false
                                    }

                                    override fun onResourceReady(
                                        resource: Drawable,
                                        model: Any,
                                        target: Target<Drawable>?,
                                        dataSource: DataSource,
                                        isFirstResource: Boolean
                                    ): Boolean {
                                        imagesToLoad--
                                        tryFinish()
                                        return false
                                    }
                                }
                            )
                            .preload()
                    }
                    ImageAreaType.LOTTIE -> {
                        LottieCompositionFactory.fromUrl(context, imageUrl)
                            .addListener { composition ->
                                if (composition != null) {
                                    // A null composition leaves the counter unchanged, so this
                                    // slide can never let tryFinish report success.
                                    lottiesToLoad--
                                }
                                tryFinish()
                            }
                            .addFailureListener { throwable ->
                                Timber.e(throwable, "slide lottie url error")
                                finish(false)
                            }
                    }
                    else -> finish(false)
                }
            }

            // This call covers a list with no media slides, where no listener would ever call
            // tryFinish.
            tryFinish()
        }

        /**
         * Both keys must match the ones setupViews reads, or the activity receives a null AlviRix.
         */
        fun createIntent(
            context: Context,
            alviRix: AlviRix?,
        ): Intent = Intent(context, AlviRixActivity::class.java).apply {
            putExtra(
                "activity_arguments",
                bundleOf(
                    "activity_bundle_feature_messages_key" to alviRix
                )
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This flag is cleared again in onDestroy.
        window.addFlags(FLAG_FULLSCREEN)

        window.apply {
            statusBarColor = ContextCompat.getColor(context, R.color.status_bar_dark)
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }

        // Inflate view and obtain an instance of the binding class.
        binding = ActivityFeatureMessagesBinding.inflate(layoutInflater)
        // The view is attached before setupViews asks the presenter for any data.
        presenter.attachView(this)
        // Throws ClassCastException unless the injected presenter is AlviRixPresenterImpl.
        binding.presenter = presenter as AlviRixPresenterImpl
        binding.lifecycleOwner = this

        // Set the content view to that.
        setContentView(binding.root)
        viewPager = binding.viewPager
        dotsIndicator = binding.dotsIndicator
        nextButton = binding.nextButton

        // It runs last because it uses the view fields assigned just above.
        setupViews()
    }

    override fun onBackPressed(){
        if (viewPager.currentItem == 0) {
            // If the user is currently looking at the first step, allow the system to handle the
            // Back button. This calls finish() on this activity and pops the back stack.
            super.onBackPressed()
        } else {
            // Otherwise, select the previous step.
            goToPreviousSlide()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        window.clearFlags(FLAG_FULLSCREEN)
    }

    override fun showError(error: ApiError?) {}

    override fun showLoading(loading: Boolean) {}

    override fun goToPreviousSlide() {
        // onBackPressed calls this only when the current item is above zero.
        viewPager.currentItem = (viewPager.currentItem - 1)
    }

    override fun showNextSlide(){
        viewPager.currentItem = (viewPager.currentItem + 1)
    }

    override fun hideBackButton(){
        dotsIndicator.setVisible(false)
    }

    override fun navigateToExit(target: ExitButtonTarget?){
        // This is the only path that returns RESULT_OK, and it carries the chosen target back to
        // the caller.
        finishWithResult(true, target)
    }

    override fun closeScreen() {
        // No target is passed, so the result intent holds a null activity_result_target extra
        // alongside RESULT_CANCELED.
        finishWithResult(false)
    }


    // region PRIVATE

    private fun setupViews() {
        // alviRix is null when the extra is missing, and it is passed on unchanged.
        val alviRix: AlviRix? = intent.getBundleExtra("activity_arguments")?.getParcelable("activity_bundle_feature_messages_key")
        presenter.setAlviRix(this, alviRix)
        viewPager.registerOnPageChangeCallback(
            object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    // This runs before the label is read from getViewData, so any change the
                    // presenter makes for the new position is picked up.
                    presenter.onPageSelected(this@AlviRixActivity, position)
                    presenter.getViewData().buttonText?.let{ nextButton.controlLabel = it }
                }
            }
        )

        presenter.getViewData().let { viewData ->
            viewData.buttonText?.let { nextButton.controlLabel = it }

            nextButton.setOnClickListener {
                // The listener keeps the viewData fetched at setup, so clicks use that object's
                // nextButtonOnClick even though page changes re-query getViewData for the label.
                onNextClicked(viewData, it)
            }

            viewPager.adapter = viewData.adapter

            // This needs to be set only when adapter has been set
            presenter.getViewData().adapter?.let {
                // With a null adapter, the indicator is left unattached to the pager.
                dotsIndicator.setViewPager2(viewPager)
            }
        }
    }

    private fun finishWithResult(isResultOK: Boolean, target: ExitButtonTarget? = null) {
        val result = if (isResultOK) {
            Activity.RESULT_OK
        } else {
            Activity.RESULT_CANCELED
        }

        val data = Intent().apply {
            putExtra("activity_result_target", target)
        }

        setResult(result, data)
        finish()
    }

    private fun onNextClicked(viewData: AlviRixViewData, view: View) {
        // Wraps the click in the imported Callback's enter and exit calls, so that exit runs
        // whether the action returns or throws, and only then is the error rethrown.
        Callback.onClick_enter(view)
        try {
            runClickAction(viewData, view)
            Callback.onClick_exit()
        } catch (e: Throwable) {
            Callback.onClick_exit()
            throw e
        }
    }

    private fun runClickAction(viewData: AlviRixViewData, view: View) {
        // Does nothing when the view data has no click action.
        viewData.nextButtonOnClick?.invoke()
    }

    // endregion
}
