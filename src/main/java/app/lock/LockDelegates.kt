package app.lock

import kotlin.reflect.KProperty

/**
 * Get the value of the item by invoking the [ConditionalValue].
 *
 * @receiver The [ConditionalValue] being accessed
 * @param T The type of the result
 * @param thisRef The reference on the property
 * @param p The property being observed
 * @return The value of the item
 */
@Suppress("NOTHING_TO_INLINE", "UNUSED_PARAMETER")
operator inline fun <T> ConditionalValue<T>.getValue(thisRef: Any?, p: KProperty<*>): T {
    // Each property read calls invoke(); any caching is left to the ConditionalValue.
    return invoke()
}

/**
 * Get the value of the item by invoking the [LazyValue].
 *
 * @receiver The [LazyValue] being accessed
 * @param T The type of the result
 * @param thisRef The reference on the property
 * @param p The property being observed
 * @return The value of the item
 */
@Suppress("NOTHING_TO_INLINE", "UNUSED_PARAMETER")
inline operator fun <T> LazyValue<T>.getValue(thisRef: Any?, p: KProperty<*>): T {
    // Lets a LazyValue back a property with by; each read calls invoke().
    return invoke()
}
