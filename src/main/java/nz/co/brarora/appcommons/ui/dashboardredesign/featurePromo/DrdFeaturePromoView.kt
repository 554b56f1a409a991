package nz.co.brarora.appcommons.ui.dashboardredesign.featurePromo

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Group
import com.bumptech.glide.Glide
import nz.co.brarora.appcommons.ui.errorView.ErrorView
import res.R.id as ResId
import res.R.layout as ResLayout
internal class DrdFeaturePromoView @JvmOverloads constructor(
        context: Context,
        attributeSet: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attributeSet, defStyleAttr) {

    private val contentImage: ImageView
    private val titleView: TextView
    private val subtitleView: TextView
    private val bodyView: TextView
    private val errorView: ErrorView
    private val contentGroup: Group

    init {
        LayoutInflater.from(context).inflate(ResLayout.drdFeaturePromoView, this)

        contentImage = findViewById(ResId.drdFeaturePromoImage)
        titleView = findViewById(ResId.drdFeaturePromoTitle)
        subtitleView = findViewById(ResId.drdFeaturePromoSubtitle)
        bodyView = findViewById(ResId.drdFeaturePromoBody)
        errorView = findViewById(ResId.drdFeaturePromoError)
        contentGroup = findViewById(ResId.drdFeaturePromoContentGroup)
    }

    companion object {
        private val logTag = DrdFeaturePromoView::class.simpleName.toString()
    }

    /**
     *  Returns the feature promo view.
     */
    fun getContent(): View {
        return this
    }

    /**
     * Returns the feature promo view content height.
     */
    fun getContentHeight(): Int {
        // Before the first layout pass, height is 0 while measuredHeight may already be set.
        // Taking the larger value gives a usable height either way, e.g. measured 300 and height 0
        // gives 300.
        return listOf(measuredHeight, height).maxOrNull() ?: 0
    }

    /**
     * Returns the feature promo height from top to end of body text.
     */
    fun getContentPreviewHeight(): Int {
        // bottom is relative to this view and stays 0 until the body has been laid out.
        return bodyView.bottom
    }

    /**
     * Sets the feature promo content body.
     */
    fun setContentBody(value: String) {
        bodyView.text = value
    }

    /**
     * Sets the feature promo content image url.
     */
    fun setContentImageUrl(imageUrl: String) {
        // Glide ties the load to the image view's context. into() replaces any earlier request on
        // the same view.
        Glide.with(contentImage.context).load(imageUrl).into(contentImage)
    }

    /**
     * Sets the feature promo content subtitle.
     */
    fun setContentSubtitle(value: String) {
        subtitleView.text = value

        // Cloning copies the current constraints, so only the body's top anchor changes. applyTo
        // then writes them back to this layout.
        ConstraintSet().apply {
            clone(this@DrdFeaturePromoView)

            // With an empty subtitle, the body is anchored directly under the title instead of
            // under the subtitle.
            if (value.isNotEmpty()) {
                connect(bodyView.id, ConstraintSet.TOP, subtitleView.id, ConstraintSet.BOTTOM)
            } else {
                connect(bodyView.id, ConstraintSet.TOP, titleView.id, ConstraintSet.BOTTOM)
            }
        }.applyTo(this)
    }

    /**
     * Sets the feature promo content title.
     */
    fun setContentTitle(value: String) {
        titleView.text = value
    }

    /**
     * Sets the data retry click callback to invoke when error retry button has been clicked.
     */
    fun setErrorRetryClickListener(listener: (() -> Unit)? = null) {
        errorView.setRetryClickListener(listener ?: {})
    }
}
