/*
 * Declares a lock and unlock pair. Its companion builds a CancellableLock over a new ReentrantLock
 * when both the cancel check and the interrupt handler are given, and a plain DelegatingLock
 * otherwise.
 */
package app.lock

import java.util.concurrent.locks.ReentrantLock

interface LockApi {

    fun lock()

    fun unlock()

    companion object LockFactory {

        fun createLock(
                checkCancelled: Runnable?,
                interruptedExceptionHandler: ((InterruptedException) -> Unit)?
                      ): DelegatingLock {
            return when {
                checkCancelled != null && interruptedExceptionHandler != null ->
                    CancellableLock(checkCancelled, interruptedExceptionHandler)
                else ->
                    DelegatingLock(ReentrantLock())
            }
        }

    }

}
