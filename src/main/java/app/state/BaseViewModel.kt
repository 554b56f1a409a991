package app.state

import androidx.lifecycle.ViewModel
import java.lang.ref.WeakReference
import io.reactivex.disposables.Disposable as b_2

abstract class BaseViewModel : ViewModel() {

    /**
     * Disposables are held weakly, so tracking does not keep them alive. Ones already collected
     * are skipped when disposing.
     */
    private val disposables = mutableListOf<WeakReference<b_2>>()

    private fun disposeAll() {
        disposables.forEach { ref ->
            ref.get()?.dispose()
        }
        disposables.clear()
    }

    override fun onCleared() {
        super.onCleared()
        disposeAll()
    }

    protected fun addDisposable(disposable: b_2) {
        disposables.add(WeakReference(disposable))
    }

    /**
     * Returns its argument, so a creation expression can be wrapped in place.
     */
    protected fun <T : b_2> track(disposable: T): T {
        addDisposable(disposable)
        return disposable
    }

}
