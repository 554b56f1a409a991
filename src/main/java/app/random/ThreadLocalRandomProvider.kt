/*
 * Returns the calling thread's ThreadLocalRandom on each call, so each thread uses its own
 * generator.
 */
package app.random

import app.base.RandomProvider
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

class ThreadLocalRandomProvider : RandomProvider() {
    override fun random(): Random = ThreadLocalRandom.current()
}
