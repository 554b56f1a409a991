package app.events3

import nb.Observable

/**
 * The streams carry no payload; only the arrival of each Unit matters.
 */
interface SignalStreams {

    fun dismissEvents(): Observable<Unit>

    fun confirmEvents(): Observable<Unit>
}
