/*
 * Delivers items to a callback, then disposes the subscription from a doAfterNext hook after the
 * first one.
 */
package app.ui.util

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

/**
 * Subscribes [onNext] to this [Observable]
 */
fun <Model> Observable<Model>.bindDisposable(onNext: (Model) -> Unit) {
    var disposable: Disposable? = null

    val source = this.doAfterNext { disposable?.dispose() }
    disposable = source.subscribe { onNext(it) }
}
