/*
 * Shows the dashboard hero area by inflating one of two layouts into a ViewStub: a title layout
 * for the 3D model widget, or a row of up to three images for the pictures widget. applyWidget
 * picks the path from the widget type and the device flag. The picture path loads avatar URLs with
 * Glide, counts down the finished loads and calls onHouseLoaded at most once. The title path
 * stores the inflated title in textView, which clearContent and applyState touch only after
 * checking that it has been initialized.
 */
package nz.co.selvovik.dashboardredesign.ui

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.END
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import androidx.constraintlayout.widget.ConstraintSet.START
import androidx.constraintlayout.widget.ConstraintSet.TOP
import androidx.constraintlayout.widget.Guideline

import app.ui.util.fadeIn
import app.ui.util.fadeOut
import app.ui.util.getDimensionFloat

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.GlideException

import errors.ApiError

import kotlin.math.min

import logging.Logger

import nz.co.selvovik.R
import nz.co.brarora.appcommons.model.PropertyAvatar
import nz.co.sydedex.dashboardredesign.hero.domain.DayNightMode
import nz.co.sydedex.dashboardredesign.hero.domain.WeatherState
import nz.co.sydedex.dashboardredesign.hero.domain.WidgetType
import nz.co.sydedex.dashboardredesign.hero.ui.DRDHeroView

import com.bumptech.glide.request.RequestListener

import com.bumptech.glide.request.target.Target

import com.bumptech.glide.load.DataSource

/**
 * Hero view that shows the property pictures, or a single property title for the 3D model widget.
 */
class DRDHeroViewImpl @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyleAttr: Int = 0
) : DRDHeroView(context, attrs, defStyleAttr) {
	override val layoutId: Int
		get() = R.layout.widget_drd_hero_view
	/**
	 * Looked up while the object is constructed, so the stub must already be in the view tree at
	 * that point, or the non-null assignment fails.
	 */
	private val heroViewStub: ViewStub = findViewById(R.id.hero_view_stub)

	// views which are eventually visible
	private lateinit var textView: TextView //otherwise implicitly null

	private fun bindSingleProperty(
		avatar: PropertyAvatar,
		showLoading: Boolean,
		clearModel: Boolean,
		onHouseLoaded: (() -> Unit)?
	) {
		// Display the View and get the views defined in this layout
		heroViewStub.setLayoutResource(R.layout.view_hero_model_3d)
		// An inflated ViewStub removes itself from its parent, so this guard lets inflation happen
		// once. After that, the layout that was inflated first stays in place.
		if (heroViewStub.parent != null) heroViewStub.inflate()
		val view = findViewById<TextView>(R.id.hero_title)
		textView = view // assign title view for easier access later

		// When clearModel is true, the title is not faded in here and is faded out further down.
		if (!clearModel) view.fadeIn()

		if (showLoading) showLoading(true)

		// the avatar isn't used yet; a placeholder title is shown
		textView.text = "singleProperty"

		if (showLoading) showLoading(false)

		if (clearModel) textView.fadeOut()

		// Runs synchronously, right after the title text is set.
		onHouseLoaded?.invoke()
	}

	private fun showAvatars(
		props: List<PropertyAvatar>,
		showLoading: Boolean,
		onHouseLoaded: (() -> Unit)?,
		showEmptyOnError: Boolean = true,
		isFallbackMode: Boolean = false
	) {
		// A full row is requested when there are three or more avatars.
		val imageViews: ArrayDeque<ImageView> = setupImageRow(props.size >= 3, isFallbackMode)
		// Pending load count: 5 avatars and 3 views give 3; 2 avatars give 2; an empty list gives
		// 0.
		var remaining = min(props.size, imageViews.size)
		var called = false
		// The called flag keeps onHouseLoaded from running more than once.
		val onAllLoaded = {
			if (!called) {
				called = true
				onHouseLoaded?.invoke()
			}
		}
		// zip pairs items by position and stops at the shorter list. The first avatar goes to the
		// middle view, the second to the right and the third to the left.
		ArrayDeque(props).zip(imageViews) { property: PropertyAvatar, imageView ->
			if (showLoading) showLoading(true)
			
			// Load image
			Glide.with(context).load(property.url)
				.listener(object : RequestListener<Drawable> {
					override fun onLoadFailed(
						e: GlideException?,
						model: Any?,
						target: Target<Drawable>,
						isFirstResource: Boolean
					): Boolean {
						if (e != null) Logger.e(e, "onLoadFailed") else Logger.e("onLoadFailed")
						if (showLoading) showLoading(false)
						// In this branch remaining is not decremented, so a failed image does not
						// count toward onAllLoaded.
						if (showEmptyOnError)
							showError(ApiError.EmptyStateMessage)
						else {
							remaining--
							if (remaining == 0) onAllLoaded()
						}
						// Returning false lets Glide go on with its normal failure handling on the
						// target.
						return false
					}
					
					override fun onResourceReady(
						resource: Drawable,
						model: Any,
						target: Target<Drawable>?,
						dataSource: DataSource,
						isFirstResource: Boolean
					): Boolean {
						if (showLoading) showLoading(false)
						remaining--
						if (remaining == 0) onAllLoaded()
						
						// Returning false lets Glide put the drawable into the ImageView.
						return false
					}
				}).into(imageView)
			
			// The fade-in starts right away, before the image request completes.
			imageView.fadeIn()
		}
		if (remaining == 0) onAllLoaded() //when there are zero values, they won't be looped over, so onHouseLoaded is called here
	}
	
	/**
	 * Sets up the hero image row for bind and returns the image views to bind the images to.
	 */
	private fun setupImageRow(isFullRow: Boolean, isFallbackMode: Boolean): ArrayDeque<ImageView> {
		// Selects the image-row layout. It only takes effect if the stub has not been inflated
		// yet.
		heroViewStub.setLayoutResource(R.layout.view_hero_model_2d)
		if (heroViewStub.parent != null) heroViewStub.inflate()
		
		val imageRow = findViewById<ConstraintLayout>(R.id.hero_image_row)
		val imageLeft = findViewById<ImageView>(R.id.hero_image_left)
		val imageMiddle = findViewById<ImageView>(R.id.hero_image_middle)
		val imageRight = findViewById<ImageView>(R.id.hero_image_right)
		
		val imageBottomGuideline = findViewById<Guideline>(R.id.image_row_bottom_guideline)
		val imageStartGuideline = findViewById<Guideline>(R.id.image_row_start_guideline)
		val imageEndGuideline = findViewById<Guideline>(R.id.image_row_end_guideline)
		
		applyImageRowLayout(isFullRow, isFallbackMode, imageRow, imageMiddle, imageBottomGuideline, imageStartGuideline, imageEndGuideline, imageRight)
		
		imageRow.fadeIn()
		
		// This order sets which slot each avatar fills in showAvatars.
		val imageViews = ArrayDeque(listOf(imageMiddle, imageRight, imageLeft))
		imageViews.forEach { it.fadeIn() }
		return imageViews
	}
	
	private fun applyImageRowLayout(
		isFullRow: Boolean,
		isFallbackMode: Boolean,
		imageRow: ConstraintLayout,
		imageMiddle: ImageView,
		imageBottomGuideline: Guideline,
		imageStartGuideline: Guideline,
		imageEndGuideline: Guideline,
		imageRight: ImageView,
	) {
		// Fallback mode pins the middle image to the top of the row and uses the single-image
		// width percentage.
		if (isFallbackMode) {
			ConstraintSet().run {
				clone(imageRow)
				clear(imageMiddle.id, TOP)
				connect(imageMiddle.id, TOP, PARENT_ID, TOP, 0)
				applyTo(imageRow)
			}
			
			(imageMiddle.layoutParams as ConstraintLayout.LayoutParams).run {
				matchConstraintPercentWidth =
					getDimensionFloat(R.integer.hero_image_mid_width_pct_alt_single)
				imageMiddle.layoutParams = this
			}
		}
		else {
			// Each guideline takes its full-row or alternate percentage, depending on isFullRow.
			imageBottomGuideline.setGuidelinePercent(
				getDimensionFloat(
					if (isFullRow) R.integer.hero_row_bottom_guideline_pct
					else R.integer.hero_row_bottom_guideline_pct_alt
				)
			)
			
			imageStartGuideline.setGuidelinePercent(
				getDimensionFloat(
					if (isFullRow) R.integer.hero_row_start_guideline_pct
					else R.integer.hero_row_start_guideline_pct_alt
				)
			)
			
			imageEndGuideline.setGuidelinePercent(
				getDimensionFloat(
					if (isFullRow) R.integer.hero_row_end_guideline_pct
					else R.integer.hero_row_end_guideline_pct_alt
				)
			)
			
			(imageRight.layoutParams as ConstraintLayout.LayoutParams).run {
				// In ConstraintLayout, a height of 0 means match constraints, so in a full row the
				// right image is sized by its constraints.
				height = if (isFullRow) 0 else ViewGroup.LayoutParams.WRAP_CONTENT
				matchConstraintPercentWidth = getDimensionFloat(
					if (isFullRow) R.integer.hero_image_sides_width_pct
					else R.integer.hero_image_sides_width_pct_alt
				)
				imageRight.layoutParams = this
			}
			
			// Full row: the right image is pinned to the top, and the middle image spans from
			// parent start to parent end. Otherwise the right image's top and the middle image's
			// end are cleared, and the middle image starts at the start guideline.
			ConstraintSet().run {
				clone(imageRow)
				if (isFullRow) {
					connect(imageRight.id, TOP, PARENT_ID, TOP, 0)
				} else {
					clear(imageRight.id, TOP)
				}
				
				clear(imageMiddle.id, START)
				connect(
					imageMiddle.id,
					START,
					if (isFullRow) PARENT_ID else imageStartGuideline.id,
					START,
					0
				)
				
				if (isFullRow) {
					connect(imageMiddle.id, END, PARENT_ID, END, 0)
				} else {
					clear(imageMiddle.id, END)
				}
				applyTo(imageRow)
			}
		}
	}
	
	/**
	 * Only clears the title text. Images already in the row are left as they are.
	 */
	override fun clearContent() {
		// textView is lateinit and is only set once bindSingleProperty has run.
		if (::textView.isInitialized) textView.text = ""
	}
	
	/**
	 * The title is faded out once bindSingleProperty has run.
	 */
	override fun applyState(
		dayNightMode: DayNightMode,
		showWeather: Boolean,
		weatherState: WeatherState,
		extensions: List<String>,
		isLoading: Boolean,
		clickCallback: (String) -> Unit
	) {
		// Loading is switched on and then off within the same call.
		if (isLoading) showLoading(true)

		// fade out instead of gone to prevent the view blinking when done loading
		if (::textView.isInitialized) textView.fadeOut()

		if (isLoading) showLoading(false)
	}

	override fun applyWidget(
		widgetType: WidgetType,
		propertyAvatars: List<PropertyAvatar>?,
		isHeroEnabled: Boolean,
		showLoading: Boolean,
		clearModel: Boolean,
		onHouseLoaded: (() -> Unit)?,
		isMediaTekDevice: Boolean?
	) {
		// When the hero is disabled, nothing is shown but onHouseLoaded still runs.
		if(!isHeroEnabled) {
			onHouseLoaded?.invoke()
			return
		}
		when (widgetType) {
			WidgetType.TYPE_PICTURES ->
				showAvatars(propertyAvatars.orEmpty(), showLoading, onHouseLoaded)
			WidgetType.TYPE_3D_MODEL -> {
				// A null flag counts as false. On this path, an empty list with showEmptyOnError
				// off leaves remaining at 0, so onHouseLoaded is called at once from the final
				// check in showAvatars.
				if (isMediaTekDevice == true) {
					showAvatars(emptyList(), showLoading, onHouseLoaded, false, true)
				} else {
					// A null or empty avatar list returns here without calling onHouseLoaded.
					val avatar = propertyAvatars?.lastOrNull() ?: return
					bindSingleProperty(avatar, showLoading, clearModel, onHouseLoaded)
				}
			}
			else -> {}
		}
	}
}
