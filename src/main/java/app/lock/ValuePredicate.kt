package app.lock

/**
 * A [Function1] which can also answer a boolean question about a
 * given input through [matches].
 *
 * @param P The type being processed
 * @param R The type of the result
 */
interface ValuePredicate<P, R> : Function1<P, R> {
    /**
     * Answers a yes/no question about p separately from computing its result.
     */
    fun matches(p: P): Boolean
}
