package app.hero

import app.presenter.BasePresenter

/**
 * A Presenter which handles the [HeroView]
 *
 */
abstract class HeroPresenter : BasePresenter<HeroView>() {

    /**
     * Load view model information for view
     */
    abstract fun refresh(
        forceUpdate: Boolean,
        reloadOnModel: Boolean,
        showLoading: Boolean,
        clearModel: Boolean,
        onModelShown: (() -> Unit)? = null,
        onFinished: (() -> Unit)? = null,
    )

    /**
     * Handle an extension of the hero
     *
     * @param type The extension type
     * @param url The url of the extension
     */
    abstract fun handleExtension(type: String, url: String?)
}
