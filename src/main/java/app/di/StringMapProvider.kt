package app.di

interface StringMapProvider {

    /**
     * The method that will be called to get the combined key value pairs
     */
    fun getValues() : Map<String, String>

    companion object {
        /**
         * Create an instance that combines from multiple [KeyValueProvider] classes
         */
        fun create(vararg providers: KeyValueProvider) : StringMapProvider {
            return CombinedStringMapProvider(providers)
        }
    }
}
