package app.mvi

import app.mvi.MviViewState as ViewState
import io.reactivex.Observable as l_2

/**
 * Events leave through viewEventStream; state arrives through render.
 */
interface MviView<VE, VS : ViewState> {
    val viewEventStream: l_2<VE>
    fun render(viewState: VS)
}
