package app.scheduling

/**
 * Tasks that do not require any additional cleanup at scheduler side after their work has been completed.
 * @see TaskContext
 */
internal class TaskContextImpl(override val taskMode: Int) : TaskContext {

    /**
     * Nothing is left for the scheduler to release after the task, so this hook does nothing.
     */
    override fun beforeRun() {
    }
}
