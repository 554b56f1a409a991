/*
 * Describes one profile button by two Int values and a button type defined by the presenter; @Keep
 * preserves it.
 */
package nz.co.sydedex.feature.account.propertyprofile.domain.model

import androidx.annotation.Keep
import propertyprofile.PropertyProfilePresenter

@Keep
data class PropertyProfileButtonModel(
val buttonName: Int,
val buttonIcon: Int,
val buttonType: PropertyProfilePresenter.PropertyProfileButtonType
)
