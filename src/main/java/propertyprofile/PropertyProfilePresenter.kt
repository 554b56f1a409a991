/*
 * Holds the property profile screen state. loadPropertyProfile fetches the profile from the
 * repository on computationScheduler and publishes it, with its cache flag, into the holder
 * returned by getState, or a generic failure. buildButtonModels maps button names to models that
 * carry text, icon and type, and drops unknown names. updateTitleResId stores a value taken from
 * the pager for the chosen button type. Its MOVING_HOUSE case depends on the flag from
 * setMovingHouseV2, so that flag must be set first to take effect.
 */
package propertyprofile

import androidx.fragment.app.Fragment
import errors.ApiError
import app.resources.R
import app.state.BaseViewModel
import app.state.Result
import app.state.emptyState
import app.state.setContent
import app.state.setFailure
import app.state.setSuccess
import kotlinx.coroutines.flow.MutableStateFlow as StateHolder
import fragment.pages.FragmentPager
import io.reactivex.Scheduler
import nz.co.sydedex.feature.account.propertyprofile.domain.model.PropertyProfileButtonModel
import nz.co.sydedex.feature.account.propertyprofile.domain.model.PropertyProfileModel
import propertyprofile2.PropertyProfileRepository

class PropertyProfilePresenter(
    private val propertyProfileRepository: PropertyProfileRepository,
    private val computationScheduler: Scheduler,
    private val renderingScheduler: Scheduler,
    private val propertyProfileNavigator: FragmentPager
) : BaseViewModel() {

    /**
     * typeName is the string matched against incoming button names; the MOVING_HOUSE_V2 string
     * differs from the constant's name.
     */
    enum class PropertyProfileButtonType(val typeName: String) {
        MOVING_HOUSE("movingHouse"),
        MOVING_HOUSE_V2("movingHousePricingRates"),
        ORDER_LPG("orderLpg"),
        ADD_SERVICE("addService"),
        SUBMIT_METER("submitMeterRead")
    }

    data class PropertyProfileScreenState(
        val data: PropertyProfileModel?,
        val isFromCache: Boolean
    )

    /**
     * Null until updateTitleResId runs, and reset to null for ADD_SERVICE.
     */
    private var titleResId: Int? = null
    /**
     * False by default, so MOVING_HOUSE takes getPageOffset until setMovingHouseV2(true) is
     * called.
     */
    private var movingHouseV2Enabled = false

    private val stateSubject = emptyState<PropertyProfileScreenState>()

    /**
     * Returns the field itself, so callers observe every later update made to it.
     */
    fun getState(): StateHolder<Result<PropertyProfileScreenState>> = stateSubject

    fun getTitleResId() : Int? = titleResId

    private fun findButtonModel(buttonName: String) : PropertyProfileButtonModel? {
        return when {
            buttonName == PropertyProfileButtonType.ORDER_LPG.typeName -> {
                PropertyProfileButtonModel(R.string.property_profile_order_lpg_button,
                    R.drawable.ic_propertyprofile_order_lpg, PropertyProfileButtonType.ORDER_LPG)
            }
            buttonName == PropertyProfileButtonType.MOVING_HOUSE.typeName -> {
                PropertyProfileButtonModel(R.string.property_profile_moving_house_button,
                    R.drawable.ic_propertyprofile_moving_house, PropertyProfileButtonType.MOVING_HOUSE)
            }
            // Shares text and icon with MOVING_HOUSE; only the stored type differs.
            buttonName == PropertyProfileButtonType.MOVING_HOUSE_V2.typeName -> {
                PropertyProfileButtonModel(R.string.property_profile_moving_house_button,
                    R.drawable.ic_propertyprofile_moving_house, PropertyProfileButtonType.MOVING_HOUSE_V2)
            }
            buttonName == PropertyProfileButtonType.ADD_SERVICE.typeName -> {
                PropertyProfileButtonModel(R.string.property_profile_add_service_button,
                    R.drawable.ic_propertyprofile_add_service,PropertyProfileButtonType.ADD_SERVICE)
            }
            buttonName == PropertyProfileButtonType.SUBMIT_METER.typeName -> {
                PropertyProfileButtonModel(R.string.property_profile_submit_meter_button,
                    R.drawable.ic_propertyprofile_meter_reading, PropertyProfileButtonType.SUBMIT_METER)
            }
            else -> null
        }
    }

    /**
     * Keeps input order and duplicates: for example, ["orderLpg", "foo", "orderLpg"] yields two
     * ORDER_LPG models, and an empty list yields an empty result.
     */
    fun buildButtonModels(list: List<String>) : ArrayList<PropertyProfileButtonModel> {
        val result : ArrayList<PropertyProfileButtonModel> = ArrayList()
        for (buttonAction in list) {
            val buttonModel = findButtonModel(buttonAction)
            if (buttonModel != null) {
                result.add(buttonModel)
            }
        }
        return result
    }

    fun loadPropertyProfile() {
        // Applied before subscribing, so this state is in place before any result arrives.
        stateSubject.setSuccess()
        // The fetch runs on computationScheduler and its callbacks run on renderingScheduler.
        track(propertyProfileRepository.fetchPropertyProfile(false)
            .observeOn(renderingScheduler).subscribeOn(computationScheduler)
            .subscribe({ propertyModelState ->
                getState().setContent(PropertyProfileScreenState(propertyModelState.model, propertyModelState.isFromCache))
            }, {
                // Any stream error becomes the generic empty-state message rather than the error
                // itself.
                getState().setFailure(ApiError.EmptyStateMessage)
            }))
    }

    fun updateTitleResId(type: PropertyProfileButtonType, frag: Fragment) {
        // The when is an expression over the enum, so it must cover every constant; adding a
        // constant requires a branch here.
        titleResId = when (type) {
            PropertyProfileButtonType.MOVING_HOUSE -> {
                if (movingHouseV2Enabled)
                    propertyProfileNavigator.getPageCount(frag)
                else
                    propertyProfileNavigator.getPageOffset(frag)
            }
            PropertyProfileButtonType.MOVING_HOUSE_V2 -> {
                propertyProfileNavigator.getPageIndex(frag)
            }
            PropertyProfileButtonType.ORDER_LPG -> {
                propertyProfileNavigator.getPageId(frag)
            }
            PropertyProfileButtonType.SUBMIT_METER -> {
                propertyProfileNavigator.getPageTitle(frag)
            }
            PropertyProfileButtonType.ADD_SERVICE -> {
                null
            }
        }
    }

    /**
     * Affects only later updateTitleResId calls; a title that is already stored is not recomputed.
     */
    fun setMovingHouseV2(enabled: Boolean) {
        movingHouseV2Enabled = enabled
    }

    fun onSettingsClicked() {
        propertyProfileNavigator.onBackPressed()
    }
}
