/*
 * Shows one Slide. newInstance packs the slide into the arguments, and onViewCreated reads it
 * back, attaches to the injected presenter and asks it to bind the slide. The presenter then calls
 * showImage or showLottie to reveal the matching asset view. Lottie playback resumes in onResume
 * and is paused through the presenter in onPause.
 */
package app.setters

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.lottie.LottieAnimationView
import databinding.FeatureMessagesBinding
import javax.inject.Inject
import nz.co.brarora.appcommons.ui.alvirix.Slide
import app.ui.ErrorStateFragment
import app.ui.util.loadImage
import app.ui.util.setVisible

/**
 * The suppression covers the 360 and 680 dp screen thresholds used in onViewCreated.
 */
@Suppress("MagicNumber")
class AlviRixFragment : ErrorStateFragment(), AlviRixView {
    @Inject lateinit var presenter: AlviRixPresenter
    private lateinit var binding: FeatureMessagesBinding
    private lateinit var constraintLayout: ConstraintLayout
    private lateinit var slideTitleView: TextView
    private lateinit var descView: TextView
    private lateinit var lottieView: LottieAnimationView
    private lateinit var imageView: ImageView
    private lateinit var assetView: View
    /**
     * Null when the fragment was created without a slide; bindSlide then leaves the view
     * untouched.
     */
    private var slide: Slide? = null

    companion object {
        /**
         * Arguments are set only for a non-null slide, so a null slide leaves arguments null
         * rather than an empty bundle.
         */
        fun newInstance(slide: Slide?) = AlviRixFragment().apply {
            val bundle = Bundle().apply {
                if (slide != null) {
                    putParcelable("fragment_bundle_feature_messages_slides_key", slide)
                }
            }
            if (!bundle.isEmpty) {
                arguments = bundle
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FeatureMessagesBinding.inflate(inflater).apply {
            // The layout binding needs the concrete presenter, so injecting any other
            // AlviRixPresenter subtype throws ClassCastException here.
            presenter = (this@AlviRixFragment.presenter as AlviRixFragmentPresenter)
            // The binding needs an owner to observe LiveData values used in the layout; without
            // one they are not followed.
            lifecycleOwner = this@AlviRixFragment
            this@AlviRixFragment.constraintLayout = this.constraintLayout
            slideTitleView = this.tvTitle
            descView = this.tvDesc
            this@AlviRixFragment.lottieView = this.lottieView
            this@AlviRixFragment.imageView = this.imageView
        }
        return binding.root
    }

    /**
     * Detaches the presenter once the views are destroyed, since the presenter reaches the
     * fragment only through its nullable view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        presenter.detachView()
    }

    override fun stopLottie() {
        lottieView.pauseAnimation()
    }

    override fun onResume() {
        super.onResume()
        lottieView.resumeAnimation()
    }

    /**
     * The presenter pauses Lottie only when the bound asset is a Lottie; image slides need no
     * action.
     */
    override fun onPause() {
        super.onPause()
        presenter.onViewStopped()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Attaching must come before bindSlide, because the presenter calls showImage or
        // showLottie through its attached view.
        presenter.attachView(this)
        // The key must match the one written in newInstance; null arguments or a missing key give
        // a null slide.
        slide = arguments?.takeIf {
            it.containsKey("fragment_bundle_feature_messages_slides_key")
        }?.getParcelable("fragment_bundle_feature_messages_slides_key")
        // Converts pixels to dp. For example, 1080x2400 px at density 3.0 is 360x800 dp, so the
        // description is shown, while 720x1280 px at 2.0 is 360x640 dp, so it is hidden.
        requireContext().resources.displayMetrics.apply {
            presenter.bindSlide(slide, widthPixels / density >= 360 && heightPixels / density >= 680)
        }
    }

    override fun showImage(assetUrl: String?) {
        // Makes the image view visible before loading so the image appears in place; the Lottie
        // view is left as it is.
        assetView = imageView.apply { setVisible(true) }
        imageView.loadImage(assetUrl, false, true)
    }

    override fun showLottie(lottieUrl: String?) {
        // Makes the Lottie view visible and loads the animation from the URL; stopLottie later
        // pauses it.
        assetView = lottieView.apply { setVisible(true) }
        lottieView.setAnimationFromUrl(lottieUrl)
    }
}
