/*
 * Single-method contract for objects that can be refreshed.
 */
package powerusage

interface Refreshable {
    fun refresh2()
}
