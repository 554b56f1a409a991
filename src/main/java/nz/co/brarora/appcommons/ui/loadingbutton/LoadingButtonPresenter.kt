/*
 * Turns a view's event stream into rendered states: each event is folded with the previous state
 * into a new ViewState, and the result is passed to the view's render. bind subscribes and keeps
 * the subscription, and unbind disposes it.
 */
package nz.co.brarora.appcommons.ui.loadingbutton

import nz.co.brarora.appcommons.ui.loadingbutton.LoadingButtonView.ViewEvent
import nz.co.brarora.appcommons.ui.loadingbutton.LoadingButtonView.ViewState
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction

class LoadingButtonPresenter {
    
    private var disposable: Disposable? = null
    
    /**
     * Loading wins over Enable and Disable, and Disabled survives StopLoading. For example, Idle
     * plus StartLoading gives Loading, a following Disable keeps Loading, and the next StopLoading
     * then gives Idle.
     */
    private fun calculateNewViewState(previousViewState: LoadingButtonView.ViewState, event: LoadingButtonView.ViewEvent): LoadingButtonView.ViewState {
        return when (event) {
            ViewEvent.StartLoading -> ViewState.Loading
            ViewEvent.StopLoading -> if (previousViewState is ViewState.Disabled) {
                ViewState.Disabled
            } else {
                ViewState.Idle
            }
            ViewEvent.Enable -> if (previousViewState is ViewState.Loading) {
                ViewState.Loading
            } else {
                ViewState.Idle
            }
            ViewEvent.Disable -> if (previousViewState is ViewState.Loading) {
                ViewState.Loading
            } else {
                ViewState.Disabled
            }
        }
    }
    
    fun bind(view: LoadingButtonView) {
        disposable = view.viewEventStream
                .scan(
                        INITIAL_STATE,
                        BiFunction(this::calculateNewViewState)
                )
                .startWith(ViewState.Idle)
                .distinctUntilChanged()
                .subscribe {
                    view.render(it)
                }
    }
    
    fun unbind() {
        if (disposable != null && disposable?.isDisposed == false) {
            disposable?.dispose()
        }
    }
    
    companion object {
        private val INITIAL_STATE: LoadingButtonView.ViewState = ViewState.Idle
    }
}
