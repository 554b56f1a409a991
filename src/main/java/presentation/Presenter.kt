package presentation

/**
 * A widget presenter with no calls of its own: the placeholder widget only holds one, injected
 * with the view, and shows nothing but its title.
 */
interface Presenter
