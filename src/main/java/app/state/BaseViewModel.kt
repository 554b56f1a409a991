package app.state

import androidx.lifecycle.ViewModel
import io.reactivex.disposables.Disposable as b_2

abstract class BaseViewModel : ViewModel() {

    /**
     * Disposables are held until the view model is cleared, so each tracked one is disposed
     * when disposing.
     */
    private val disposables = mutableListOf<b_2>()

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

    protected fun addDisposable(disposable: b_2) {
        disposables.add(disposable)
    }

    /**
     * Returns its argument, so a creation expression can be wrapped in place.
     */
    protected fun <T : b_2> track(disposable: T): T {
        addDisposable(disposable)
        return disposable
    }

}
