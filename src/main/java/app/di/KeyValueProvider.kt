package app.di

/**
 * A provider returning null is left out of the combined map.
 */
interface KeyValueProvider {
    /**
     * The method that will be called to get the key value pair, or null when there is none
     */
    fun getKeyValue(): Pair<String, String>?
}
