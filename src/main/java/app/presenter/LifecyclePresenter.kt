package app.presenter

/**
 * A [BasePresenter] with overridable lifecycle hooks.
 */
abstract class LifecyclePresenter<T : PresenterView> : BasePresenter<T>() {

    /**
     * Provide an implementation for initialization function.
     */
    abstract fun onInitialize()

    /**
     * These lifecycle hooks are optional; each defaults to a no-op.
     */
    open fun onResume() {}

    open fun onPause() {}

    open fun onStart() {}
}
