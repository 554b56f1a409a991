package nz.co.brarora.appcommons.ui.loadingbutton

import app.mvi.MviView
import app.mvi.MviViewState

/**
 * Contract between LoadingButton and its presenter. The view emits ViewEvents on viewEventStream
 * and gets back the resulting ViewState through render.
 */
interface LoadingButtonView : MviView<LoadingButtonView.ViewEvent, LoadingButtonView.ViewState> {
    
    /**
     * View states of the loading button.
     */
    sealed class ViewState : MviViewState {
        /**
         * Display a loading indicator and mask the text.
         */
        object Loading : ViewState()
        
        /**
         * Disabled button state.
         */
        object Disabled : ViewState()
    
        /**
         * Idle state.
         */
        object Idle : ViewState()
    }
    
    /**
     * View events.
     */
    sealed class ViewEvent {
        /** Show loading state. */
        object StartLoading : ViewEvent()
    
        /** Hide loading state. */
        object StopLoading : ViewEvent()
        
        /** Enable the button */
        object Enable : ViewEvent()
        
        /** Disable the button. */
        object Disable : ViewEvent()
    }
}
