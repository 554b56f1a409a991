package app.ui

/**
 * Listener type that [nz.co.brarora.appcommons.ui.DateSelectorView] accepts for date changes.
 */
interface DateSelectionChangedListener
