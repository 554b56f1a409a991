package app.state

import androidx.lifecycle.ViewModel
import io.reactivex.disposables.Disposable

abstract class BaseViewModel : ViewModel() {

    /**
     * Disposables are held until the view model is cleared, so each tracked one is disposed
     * when disposing.
     */
    private val disposables = mutableListOf<Disposable>()

    private fun disposeAll() {
        disposables.forEach { disposable ->
            disposable.dispose()
        }
        disposables.clear()
    }

    override fun onCleared() {
        super.onCleared()
        disposeAll()
    }

    protected fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    /**
     * Returns its argument, so a creation expression can be wrapped in place.
     */
    protected fun <T : Disposable> track(disposable: T): T {
        addDisposable(disposable)
        return disposable
    }

}
