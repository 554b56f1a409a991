/*
 * Event source whose reset has no effect because it keeps no state.
 */
package app.events

class EventResetSource : BaseEventSource() {
    override fun reset() {
        // Does nothing
    }
}
