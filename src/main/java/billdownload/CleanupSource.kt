/*
 * Supplies a stream of Unit events that signal a cleanup.
 */
package billdownload

import io.reactivex.Observable

interface CleanupSource {
    fun observeCleanup(): Observable<Unit>
}
