package app.lock

/**
 * A [Function0] which also exposes a boolean state through
 * [isSatisfied].
 *
 * @param T The type of the final value
 */
interface ConditionalValue<out T> : Function0<T> {
    /**
     * A state exposed separately from the value returned by invoke().
     */
    val isSatisfied: Boolean
}
