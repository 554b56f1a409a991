/*
 * Callback contract for anything that can be asked to refresh itself.
 */
package app.callback

interface Refreshable {
    fun refresh()
}
