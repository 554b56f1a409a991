/*
 * Callbacks a slide presenter uses to show or pause the slide asset.
 */
package app.setters

import app.presenter.PresenterView

interface AlviRixView : PresenterView {
    fun stopLottie()
    fun showImage(assetUrl: String?)
    fun showLottie(lottieUrl: String?)
}
