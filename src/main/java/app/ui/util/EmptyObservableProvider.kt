package app.ui.util

import io.reactivex.Observable
import io.reactivex.ObservableSource

/**
 * Maps every item to an empty [Observable],
 * so [flattenSafely] swallows all items.
 */
internal object EmptyObservableProvider : (Any?) -> ObservableSource<Nothing> {
    /**
     * The argument is ignored. Every item gets the same empty source.
     */
    override fun invoke(it: Any?): ObservableSource<Nothing> {
        return Observable.empty()
    }

}
