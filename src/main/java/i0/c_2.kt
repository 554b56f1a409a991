/*
 * Provides a list iterator over a backing array, built on a_2 with a start index and size. next
 * and previous throw NoSuchElementException past either end.
 */
package i0

import java.util.NoSuchElementException

internal class c_2<out T>(private val buffer: Array<out T>, index: Int, size: Int) : a_2<T>(index, size) {

    override fun next(): @UnsafeVariance T {
        if (!hasNext()) throw NoSuchElementException()
        return buffer[f()].also { h(f() + 1) }
    }

    override fun previous(): @UnsafeVariance T {
        if (!hasPrevious()) throw NoSuchElementException()
        // Unlike next, the step happens before the read: h gets f() - 1, and the element is taken
        // at f()'s new value.
        return buffer[h(f() - 1).let { f() }]
    }
}
