package app.presenter

import io.reactivex.disposables.Disposable

/**
 * Base class that provides utilities common for all implementations of a presenter class.
 *
 * Forces initialization of a presenter by requiring a [PresenterView] as a dedicated method of this class.
 */
abstract class BasePresenter<V> {

    /**
     * The attached view, or null when none is attached. Subclasses read it as [view] or through
     * [getView].
     */
    protected var view: V? = null
        @JvmName("currentView") get
        private set

    /**
     * Strong references keep every tracked disposable reachable until it is disposed.
     */
    private val disposables = mutableListOf<Disposable>()

    /**
     * Ensures that all subscriptions are terminated here.
     */
    fun detachView() {
        // The view is cleared before the hooks run, so getView() returns null inside
        // onViewDetached.
        view = null
        onViewDetached()
        disposeAll()
    }

    /**
     * Initializes a presenter.
     *
     * Allows switching a presenter to work with a different view.
     */
    fun attachView(view: V){
        // Previous subscriptions are not disposed, so switching views keeps them alive.
        this.view = view
        onViewAttached()
    }

    /**
     * @return nullable view that was previously attached
     */
    protected fun getView(): V? = view

    /**
     * Returns the receiver so tracking can be chained inline.
     */
    protected fun <T: Disposable> T.track(): T = this.also { addDisposable(this) }

    /**
     * Retains [disposable], as [track] on a receiver does, when it is passed as an argument.
     */
    @JvmName("trackDisposable")
    protected fun track(disposable: Disposable): Disposable {
        addDisposable(disposable)
        return disposable
    }

    /**
     * Retains the disposable that [subscription] returns.
     */
    @JvmName("trackSubscription")
    protected fun track(subscription: () -> Disposable) {
        addDisposable(subscription())
    }

    /**
     * Retains the receiver, like [track], for the end of a subscription chain.
     */
    protected fun Disposable.addTo() {
        addDisposable(this)
    }

    /**
     * Override this method if you have something else to clean. Note, that it is wise to call super.
     */
    protected open fun onViewDetached() {}

    /**
     * Disposes all disposables retained.
     */
    protected fun disposeAll() {
        disposables.forEach {
            it.dispose()
        }
        // Emptied so that a later detach does not dispose the same items again.
        disposables.clear()
    }

    protected fun addDisposable(disposable: Disposable) {
        disposables += disposable
    }

    /**
     * Called by [attachView] once the view is set; start subscriptions here.
     */
    protected open fun onViewAttached() {}
}
