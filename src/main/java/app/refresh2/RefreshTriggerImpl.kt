package app.refresh2

import kotlin.Unit
import nb.Observable

/**
 * refresh() passes Unit to the same instance that observe() returns to every caller.
 */
class RefreshTriggerImpl : RefreshTrigger {
    private val subject : jc.b_2<Unit> = jc.b_2.z0()
    override fun observe(): Observable<Unit> = subject

    override fun refresh() {
        subject.d(Unit)
    }
}
