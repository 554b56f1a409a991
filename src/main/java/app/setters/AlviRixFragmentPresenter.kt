/*
 * Turns a Slide into view state. bindSlide copies the slide's title, description, asset URL and
 * asset type into the state LiveData, then asks the attached view to show an image or a Lottie
 * asset. onViewStopped uses the stored type to decide whether to pause Lottie.
 */
package app.setters

import android.view.View
import nz.co.brarora.appcommons.ui.alvirix.ImageAreaType
import nz.co.brarora.appcommons.ui.alvirix.Slide
import app.ui.support.MutableNonNullLiveData

class AlviRixFragmentPresenter : AlviRixPresenter() {
    val state = MutableNonNullLiveData(AlviRixFragmentViewData())

    fun onInit() {
    }

    /**
     * A null slide changes nothing. isDescVisible maps to VISIBLE or GONE, and an asset type other
     * than IMAGE or LOTTIE, including null, shows neither asset.
     */
    override fun bindSlide(slide: Slide?, isDescVisible: Boolean) {
        slide?.let {
            val type = it.imageArea?.type
            val url = it.imageArea?.url
            val title = it.titleArea?.title
            val desc = it.descriptionArea?.description
            state.value = state.value.copy(
                titleString = title,
                descString = desc,
                descVisible = if (isDescVisible) View.VISIBLE else View.GONE,
                assetUrl = url,
                assetType = type
            )
            when (state.value.assetType) {
                ImageAreaType.IMAGE -> view?.showImage(state.value.assetUrl)
                ImageAreaType.LOTTIE -> view?.showLottie(state.value.assetUrl)
                else -> {
                }
            }
        }
    }

    override fun onViewStopped() {
        if (state.value.assetType == ImageAreaType.LOTTIE) {
            view?.stopLottie()
        }
    }
}
