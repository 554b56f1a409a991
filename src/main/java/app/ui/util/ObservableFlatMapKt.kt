package app.ui.util

import io.reactivex.Maybe

fun <T> io.reactivex.Observable<T>.flattenSafely(): io.reactivex.Observable<T> {
    // Every item maps to an empty source, so no items reach downstream.
    return this.flatMap(EmptyObservableProvider)
}

/**
 * Simplefied version of [Optional]
 */
fun <T> T.toMaybe(): Maybe<T> {
    // A null receiver gives Maybe.empty(). Any other value is passed to Maybe.just().
    return if (this == null) Maybe.empty() else Maybe.just(this)
}
