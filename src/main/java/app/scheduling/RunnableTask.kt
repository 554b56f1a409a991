/*
 * Wraps a Runnable as a SchedulerTask that carries its submission time and TaskContext.
 */
package app.scheduling

import kotlinx.coroutines.classSimpleName
import kotlinx.coroutines.hexAddress

/**
 * Struct-like holder for a task with submission time and [TaskContext].
 */
public class RunnableTask internal constructor(
    @JvmField public val block: Runnable,
    submissionTime: Long,
    taskContext: TaskContext
) : SchedulerTask(submissionTime, taskContext) {
    /**
     * taskContext.beforeRun is called after block finishes, and the finally clause runs it even
     * when block throws.
     */
    override fun run() {
        try {
            block.run()
        } finally {
            taskContext.beforeRun()
        }
    }

    override fun toString(): String =
        "Task[" + block.classSimpleName + '@' + block.hexAddress + ", " + submissionTime + ", " + taskContext + ']'
}
