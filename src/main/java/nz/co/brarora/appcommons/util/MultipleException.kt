/*
 * Bundles several throwables in one RuntimeException whose toString lists them comma-separated.
 */
package nz.co.brarora.appcommons.util

/**
 * Exception holding several throwables.
 */
class MultipleException(private val exceptions: List<Throwable>) : RuntimeException() {

  override fun toString() = "MultipleException was thrown: ${exceptions.joinToString()}"
}
