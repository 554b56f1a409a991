package app.hero

import app.presenter.BasePresenter

/**
 * A Presenter which handles the [HeroMessageView]
 *
 */
abstract class HeroMessagePresenter : BasePresenter<HeroMessageView>() {

    /**
     * Load view model information for view
     */
    abstract fun load()

    /**
     * Pass on the message height
     */
    abstract fun setMessageHeight(msgHeight: Int)

    /**
     * Open the url forwarded by the view
     * @param url The forwarded url
     */
    abstract fun openUrl(url: String)
}
