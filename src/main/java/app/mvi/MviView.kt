package app.mvi

import app.mvi.MviViewState as ViewState
import io.reactivex.Observable

/**
 * Events leave through viewEventStream; state arrives through render.
 */
interface MviView<VE, VS : ViewState> {
    val viewEventStream: Observable<VE>
    fun render(viewState: VS)
}
