/*
 * Contract for objects that report their size as an integer.
 */
package app.contract

interface Measurable {
    fun size(): Int
}
