/*
 * Clears only PendingActionHolder instances; any other PendingAction is left untouched.
 */
package pendingaction

object PendingActionUtil {
    fun clear(action: PendingAction<*, *>) {
        (action as? PendingActionHolder<*, *>)?.clear()
    }
}
