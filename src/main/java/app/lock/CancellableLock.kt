/*
 * Wraps a Lock so that acquiring it polls: tryLock is retried every 50 milliseconds, and
 * checkCancelled runs between attempts, so an exception from it ends the wait and propagates. An
 * interrupt while waiting goes to the handler instead of propagating; if the handler returns
 * normally, lock returns without the lock held.
 */
package app.lock

import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

class CancellableLock : DelegatingLock {

    constructor(delegate: Lock, checkCancelled: Runnable, interruptedExceptionHandler: (InterruptedException) -> Unit) :
            super(delegate) {
        this.checkCancelled = checkCancelled
        this.interruptedExceptionHandler = interruptedExceptionHandler
    }

    constructor(checkCancelled: Runnable, interruptedExceptionHandler: (InterruptedException) -> Unit) :
            this(ReentrantLock(), checkCancelled, interruptedExceptionHandler)

    private val checkCancelled: Runnable
    private val interruptedExceptionHandler: (InterruptedException) -> Unit

    override fun lock() {
        try {
            while (!delegate.tryLock(50, TimeUnit.MILLISECONDS)) {
                checkCancelled.run()
            }
        } catch (e: InterruptedException) {
            interruptedExceptionHandler(e)
        }
    }

}
