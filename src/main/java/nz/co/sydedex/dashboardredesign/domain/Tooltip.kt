package nz.co.sydedex.dashboardredesign.domain

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

/**
 *
 * Represents tab tooltip
 *
 */
@Keep
@Parcelize
data class Tooltip(
    val title: String,
    val promoType: PromoType,
    val body: String,
    val dismissLabel: String,
    val navigation: Navigation
) : Parcelable
