package preferences

/**
 * Stored "everywhere" (hero subscription) preferences. The dashboard repository takes one as an
 * optional constructor argument and reads nothing from it: its subscription flag is always false.
 */
interface EverywherePreferencesDataSource
