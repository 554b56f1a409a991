/*
 * Forwards every coroutine block to defaultScheduler in NON_BLOCKING mode.
 */
package app.scheduling

import app.concurrent.requireParallelism
import kotlinx.coroutines.CoroutineDispatcher
import kotlin.coroutines.CoroutineContext

/**
 *  A [CoroutineDispatcher] that hands every block to [defaultScheduler].
 */
internal object SchedulerDispatcher : CoroutineDispatcher() {
    override fun dispatch(context: CoroutineContext, block: Runnable) {
        defaultScheduler.dispatchTask(block, NON_BLOCKING, false)
    }

    /**
     * Identical to dispatch except for the final flag, which is true for yields.
     */
    override fun dispatchYield(context: CoroutineContext, block: Runnable) {
        defaultScheduler.dispatchTask(block, NON_BLOCKING, true)
    }

    /**
     * After validation, a requested limit at or above DEFAULT_PARALLELISM cannot narrow this
     * dispatcher, so it returns itself. Smaller limits get the base class's limited view.
     */
    override fun limitedParallelism(parallelism: Int): CoroutineDispatcher {
        parallelism.requireParallelism()
        if (parallelism >= DEFAULT_PARALLELISM) return this
        return super.limitedParallelism(parallelism)
    }
}
