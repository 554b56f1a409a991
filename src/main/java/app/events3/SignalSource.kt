/*
 * The sending side of SignalHub: Completables that emit a signal when subscribed.
 */
package app.events3

import io.reactivex.Completable

interface SignalSource {

    fun dismissCompletable(): Completable

    fun confirmCompletable(): Completable
}
