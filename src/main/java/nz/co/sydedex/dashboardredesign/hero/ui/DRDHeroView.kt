/*
 * Provides the shared base for hero views that render a widget with a day or night look and a
 * weather state, and leaves the actual drawing to subclasses through applyWidget, applyState and
 * clearContent. Construction inflates the subclass layout, looks up the common child views,
 * injects the presenter through the application and attaches to it. The presenter calls back
 * showHeroModel and showHeroInfo, which turn its raw strings into enum values with fallbacks
 * before handing them on. Detaching from and returning to a window keeps the presenter attachment
 * in step with the view.
 */
package nz.co.sydedex.dashboardredesign.hero.ui

import javax.inject.Inject
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import app.hero.HeroPresenter
import app.hero.HeroView
import com.airbnb.lottie.LottieAnimationView
import errors.ApiError
import nz.co.brarora.appcommons.model.PropertyAvatar
import nz.co.sydedex.dashboardredesign.hero.domain.DRDHeroInfo
import nz.co.sydedex.dashboardredesign.hero.domain.DRDHeroModel
import nz.co.sydedex.dashboardredesign.hero.domain.DayNightMode
import nz.co.sydedex.dashboardredesign.hero.domain.WeatherState
import nz.co.sydedex.dashboardredesign.hero.domain.WidgetType
import resources.R.drawable as ResDrawable
import resources.R.id as ResId
abstract class DRDHeroView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), HeroView {

    @Inject
    lateinit var presenter: HeroPresenter

    var lottieAnimation: LottieAnimationView? = null
    var heroContainer: FrameLayout? = null
    var weatherView: View? = null
    var menuView: View? = null

    /**
     * Receives presenter errors, because showError forwards to it and does nothing while it is
     * null.
     */
    var onError: ((ApiError?) -> Unit)? = null

    protected var loadingSpinner: View? = null

    /**
     * Set only by onDetachedFromWindow, so onAttachedToWindow can tell a return to a window from
     * the first attach, where init has already attached the presenter.
     */
    private var detachedFromWindow = false

    /**
     * Read from the init block, so it must already resolve while this base class is still being
     * constructed.
     */
    abstract val layoutId: Int

    init {
        // Inflation must come before the lookups below, and any id absent from the subclass layout
        // leaves its field null.
        inflate(context, layoutId, this)
        loadingSpinner = findViewById(ResId.progressLoading)
        heroContainer = findViewById(ResId.heroContainer)
        lottieAnimation = findViewById(ResId.comet_lottie_animation_view)
        inject(context)
        presenter.attachView(this)
    }

    private fun inject(context: Context) {
        (context.applicationContext as DRDHeroViewInjector).inject(this)
    }

    override fun setDayNightBackground(dayNightMode: String?) {
        // Only an exact match with DAY's modeName gives the day gradient. A null or unknown string
        // gets the night gradient, unlike showHeroInfo, which falls back to DAY.
        if (dayNightMode == DayNightMode.DAY.modeName) {
            heroContainer?.background = ContextCompat.getDrawable(context, ResDrawable.bg_day_gradient)
        } else {
            heroContainer?.background = ContextCompat.getDrawable(context, ResDrawable.bg_night_gradient)
        }
    }

    fun refreshView(isHeroEnabled: Boolean = true, showLoading: Boolean = true, clearModel: Boolean = true, onHouseLoaded: (() -> Unit)? = null, onModelLoaded: (() -> Unit)? = null, isPostToOffer: Boolean = false) {
        // Passes the flags through unchanged, but isPostToOffer moves ahead of the two callbacks
        // in the presenter's parameter order.
        presenter.refresh(isHeroEnabled, showLoading, clearModel, isPostToOffer, onHouseLoaded, onModelLoaded)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (detachedFromWindow) {
            presenter.attachView(this)
            detachedFromWindow = false
        }
    }

    /**
     * Pairs with attachView in init. onAttachedToWindow attaches again if the view returns to a window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        presenter.detachView()
        detachedFromWindow = true
    }

    override fun showLoading(show: Boolean) {
        loadingSpinner?.isVisible = show
    }

    override fun setModelCleared(clearModel: Boolean) {
        // Content is wiped only when clearModel is true, and false leaves what is shown in place.
        if (clearModel) {
            clearContent()
        }
    }

    override fun showError(error: ApiError?) {
        onError?.invoke(error)
    }

    override fun setEventOverlay(url: String?) {
    }

    /**
     * Called by setModelCleared when the presenter asks for the model to be cleared.
     */
    abstract fun clearContent()

    abstract fun applyWidget(
        widgetType: WidgetType,
        propertyAvatars: List<PropertyAvatar>?,
        isHeroEnabled: Boolean,
        showLoading: Boolean,
        clearModel: Boolean,
        onHouseLoaded: (() -> Unit)?,
        isMediaTekDevice: Boolean?
    )

    override fun showHeroModel(model: DRDHeroModel, isHeroEnabled: Boolean, showLoading: Boolean, clearModel: Boolean, onModelLoaded: (() -> Unit)?) {
        menuView?.isVisible = model.isHeroMenuVisible

        // An unmatched or null widgetType string falls back to TYPE_3D_MODEL, and onModelLoaded is
        // passed into applyWidget's onHouseLoaded parameter.
        applyWidget(
            WidgetType.values().find { it.typeName == model.widgetType } ?: WidgetType.TYPE_3D_MODEL,
            model.propertyAvatars, isHeroEnabled, showLoading, clearModel, onModelLoaded, model.isMediaTekDevice
        )
    }

    override fun showHeroInfo(modelInfo: DRDHeroInfo, isRefreshing: Boolean) {
        // An unknown or null dayOrNight becomes DAY and an unknown weatherState becomes CLEAR_DAY,
        // so applyState always gets defined enum values.
        val dayNightMode = DayNightMode.values().find {
            it.modeName == modelInfo.dayOrNight
        } ?: DayNightMode.DAY

        // Subclasses see only the extension type strings. When one is reported back, the lambda
        // finds the first extension of that type in this call's modelInfo and hands the presenter
        // its promo URL, or null if none matches or it has no promo.
        applyState(
            dayNightMode,
            modelInfo.isWeatherIconVisible,
            WeatherState.values().find { it.stateName == modelInfo.weatherState } ?: WeatherState.CLEAR_DAY,
            modelInfo.modelExtensions.map { it.type },
            isRefreshing,
        ) { name ->
            presenter.handleExtension(name, modelInfo.modelExtensions.firstOrNull { it.type == name }?.promo?.url)
        }
    }

    abstract fun applyState(
        dayNightMode: DayNightMode,
        isWeatherIconVisible: Boolean,
        weatherState: WeatherState,
        extensions: List<String>,
        isRefreshing: Boolean,
        onDynamicUrlLoaded: (String) -> Unit
    )
}
