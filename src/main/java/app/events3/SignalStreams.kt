/*
 * The receiving side of SignalHub: streams of dismiss and confirm signals.
 */
package app.events3

import io.reactivex.Observable

interface SignalStreams {

    fun dismissEvents(): Observable<Unit>

    fun confirmEvents(): Observable<Unit>
}
