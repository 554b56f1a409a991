package app.mvi

/** A state that an [MviView] renders. */
interface MviViewState
