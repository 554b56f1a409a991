/*
 * Mutable view state for one slide, which the presenter replaces as a whole through copy.
 */
package app.setters

import android.view.View
import nz.co.brarora.appcommons.ui.alvirix.ImageAreaType

data class AlviRixFragmentViewData(
    var titleString: String? = null,
    var descString: String? = null,
    var descVisible: Int = View.VISIBLE,
    var assetUrl: String? = null,
    var assetType: ImageAreaType? = null
)
