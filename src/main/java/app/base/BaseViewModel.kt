package app.base

/**
 * Marks a view model; [app.viewmodel.ModelProvider] adds the page model it backs.
 */
interface BaseViewModel
