/*
 * Tile content: title, text and a number; showExpanded defaults to false.
 */
package nz.co.sydedex.tortano.domain

import androidx.annotation.Keep

@Keep
data class TortaNoTileWidget(
    val title: String,
    val text: String,
    val circleNumber: Int,
    val showExpanded: Boolean = false
)
