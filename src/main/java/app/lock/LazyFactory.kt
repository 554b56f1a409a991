package app.lock

/**
 * The container for the lazy value, map and memoization factory methods.
 */
interface LazyFactory {

    /**
     * Create a [LazyValue] from [supplier].
     *
     * @param T The type of the item being created
     * @param supplier The supplier which provides the lazy value
     * @return The lazy item
     */
    fun <T> lazyValue(
        supplier: () -> T,
    ): LazyValue<T>

    /**
     * Create a [ConditionalValue] from [supplier].
     *
     * @param T The type of the item being created
     * @param supplier The supplier which provides the lazy value
     * @return The lazy item
     */
    fun <T> conditionalLazy(
        supplier: () -> T,
    ): ConditionalValue<T>

    /**
     * Create a [ConditionalValue] from [supplier] and a [default] value.
     *
     * @param T The type of the item being created
     * @param supplier The supplier which provides the lazy value
     * @param default The default value
     * @return The lazy item
     */
    fun <T> conditionalWithDefault(
        supplier: () -> T,
        default: T,
    ): ConditionalValue<T>

    /**
     * Create a [ConditionalValue] from [supplier] together with a
     * [fallback] taking a boolean and an [onChange] callback.
     *
     * @param T The type of the item being created
     * @param supplier The supplier which provides the lazy value
     * @param fallback Provides a value from a boolean
     * @param onChange Receives a value
     * @return The lazy item
     */
    fun <T> conditionalWithHandlers(
        supplier: () -> T,
        fallback: (Boolean) -> T,
        onChange: (T) -> Unit,
    ): ConditionalValue<T>

    /**
     * Evaluate [supplier].
     *
     * @param T The type of the item to be evaluated
     * @param supplier The factory for the item
     * @return The evaluated value
     */
    fun <T> evaluate(
        supplier: () -> T,
    ): T

    /**
     * Create a [LockedMap].
     *
     * @param K The key type
     * @param V The value type
     * @return The [LockedMap]
     * @see LockedMap
     */
    fun <K, V> createMap(): LockedMap<K, V>

    /**
     * Create a [LockedCache].
     *
     * @param K The key type
     * @param V The value type
     * @return The [LockedCache]
     * @see LockedCache
     */
    fun <K, V> createCache(): LockedCache<K, V>

    /**
     * Create a [MemoizedFunction] from [function].
     *
     * @param K The type of the key
     * @param V The type of the values
     * @param function The function to be memoized
     * @return The [MemoizedFunction]
     */
    fun <K, V> memoizeWithLock(function: (K) -> V): MemoizedFunction<K, V>

    /**
     * Create a [ValuePredicate] from [function].
     *
     * @param K The type of the key
     * @param V The type of the values
     * @param function The function to be memoized
     * @return The [ValuePredicate]
     */
    fun <K, V> memoize(function: (K) -> V): ValuePredicate<K, V>

}
