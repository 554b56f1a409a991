package app.ui.util

import nb.g_2

fun <T> nb.Observable<T>.flattenSafely(): nb.Observable<T> {
    // Every item maps to an empty source, so no items reach downstream.
    return this.flatMap(EmptyObservableProvider)
}

/**
 * Simplefied version of [Optional]
 */
fun <T> T.toMaybe(): g_2<T> {
    // A null receiver goes to h(). Any other value is passed to m().
    return if (this == null) g_2.h() else g_2.m(this)
}
