/*
 * Immutable sub-tab value that can be placed in a Bundle or Intent; key, title and promotion may
 * each be null, so readers must handle their absence.
 */
package nz.co.sydedex.dashboardredesign.domain

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class SubTab(
    val key: String?,
    val title: String?,
    val newFeaturePromotion: NewFeaturePromotion?
) : Parcelable
