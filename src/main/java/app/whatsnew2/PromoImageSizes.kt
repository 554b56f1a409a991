/*
 * Turns the screen width into promo image sizes in pixels. The content width is the screen width
 * less three spacing units, and the image height scales that width by 210/285.
 */
package app.whatsnew2

import android.app.Activity
import app.ui.util.getScreenWidth
import whatsnew.presentation.R

class PromoImageSizes {
    companion object {
        /**
         * Calculated based on original (default) aspect ratio 285:210
         */
        fun getImageHeight(activity: Activity): Int {
            // For example, a width of 936 gives 936 × 210 / 285 = 689.68, which toInt() truncates
            // to 689.
            return (getContentWidth(activity) * 210f / 285).toInt()
        }

        fun getContentWidth(activity: Activity): Int {
            return getScreenWidth(activity) - getFixedSpacing(activity) * 3
        }

        fun getFixedSpacing(activity: Activity): Int {
            return activity.getResources().getDimension(R.dimen.promo_spacing).toInt()
        }
    }
}
