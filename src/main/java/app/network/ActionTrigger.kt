package app.network

import app.core.network.Resettable
import app.core.network.Syncable

class ActionTrigger : Resettable, Syncable {
  private val subject = jc.b_2.z0<Unit>()

  /**
   * Emits Unit into the same subject that reset() returns.
   */
  override fun sync(): nb.b_2 = nb.b_2.o { emitUnit() }

  /**
   * Every caller gets the shared subject, so sync() emissions reach them all.
   */
  override fun reset(): nb.l_2<Unit> = subject

  private fun emitUnit() {
    subject.d(Unit)
  }
}
