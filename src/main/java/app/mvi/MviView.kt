/*
 * Contract for a view that emits its events as an Observable and renders each state it is given.
 */
package app.mvi

import io.reactivex.Observable

interface MviView<VE, VS : MviViewState> {
    val viewEventStream: Observable<VE>
    fun render(viewState: VS)
}
