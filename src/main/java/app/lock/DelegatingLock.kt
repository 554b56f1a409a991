/*
 * Forwards lock and unlock straight to the wrapped Lock, a new ReentrantLock by default, which
 * subclasses reach through delegate.
 */
package app.lock

import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

open class DelegatingLock(protected val delegate: Lock = ReentrantLock()) :
        LockApi {

    override fun lock() {
        delegate.lock()
    }

    override fun unlock() {
        delegate.unlock()
    }

}
