package app.base

import java.util.Random

/**
 * Supplies the Random that callers draw from.
 */
abstract class RandomProvider {
    abstract fun random(): Random
}
